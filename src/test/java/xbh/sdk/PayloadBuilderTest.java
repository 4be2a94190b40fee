package xbh.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayloadBuilderTest {
    @Test
    public void writesTheStringsOnceThenStartsEmpty() {
        PayloadBuilder payload = new PayloadBuilder();
        payload.addString("pw");
        payload.addString("code");

        assertEquals("{\"stringValues\":[\"pw\",\"code\"]}", payload.toJson());
        assertEquals("{}", payload.toJson());
    }
}
