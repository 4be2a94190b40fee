package viewmodel.init;

import static org.junit.Assert.*;

import androidx.lifecycle.C_2;
import androidx.lifecycle.D;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;

public class InitializerViewModelFactoryTest {
    static final ViewModelExtras.ExtrasKey NAME = new ViewModelExtras.ExtrasKey() {};

    static final class Model extends C_2 {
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
        D.b_2 factory = builder.build();
        assertEquals("kiosk", ((Model) factory.b(Model.class, extras)).name);
        assertThrows(IllegalArgumentException.class, () -> factory.b(C_2.class, extras));
    }
}
