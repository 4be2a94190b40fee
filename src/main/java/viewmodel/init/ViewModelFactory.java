package viewmodel.init;

import androidx.lifecycle.ViewModel;

/**
 * Creates a ViewModel of the requested class from the given extras.
 */
public interface ViewModelFactory {
    ViewModel create(Class modelClass, ViewModelExtras extras);
}
