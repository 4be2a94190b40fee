package viewmodel.init;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModel;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;

public class InitializerViewModelFactoryTest {
    static final ViewModelExtras.ExtrasKey NAME = new ViewModelExtras.ExtrasKey() {};

    static final class Model extends ViewModel {
        final Object name;
        Model(Object name) { this.name = name; }
    }

    @Test
    public void createsModelThroughLastInitializerWithExtras() {
        InitializerBuilder builder = new InitializerBuilder();
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(Model.class), extras -> new Model("first"));
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(Model.class), extras -> new Model(((ViewModelExtras) extras).get(NAME)));
        MutableExtras extras = new MutableExtras();
        extras.set(NAME, "kiosk");
        ViewModelFactory factory = builder.build();
        assertEquals("kiosk", ((Model) factory.create(Model.class, extras)).name);
        assertThrows(IllegalArgumentException.class, () -> factory.create(ViewModel.class, extras));
    }
}
