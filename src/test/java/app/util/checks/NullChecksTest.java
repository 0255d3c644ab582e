/*
 * Checks that the null-parameter helper throws IllegalArgumentException naming the class, method
 * and parameter, with the stack trace starting at the caller rather than inside the helper.
 */
package app.util.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NullChecksTest {

    private void receive(String name) {
        if (name == null) {
            NullChecks.throwParameterIsNull("name");
        }
    }

    @Test
    public void namesTheReceivingMethodAndStartsTheStackThere() {
        try {
            receive(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Parameter specified as non-null is null: method app.util.checks.NullChecksTest.receive,"
                    + " parameter name", e.getMessage());
            // Frame 0 is the method that got null, not the helper. Frame 1 is the test that called
            // it.
            assertEquals("receive", e.getStackTrace()[0].getMethodName());
            assertEquals("namesTheReceivingMethodAndStartsTheStackThere", e.getStackTrace()[1].getMethodName());
        }
    }
}
