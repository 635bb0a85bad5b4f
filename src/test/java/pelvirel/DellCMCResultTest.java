/*
 * Pins two rules of the DellCMCResult parser on literal replies, with no SSH server involved.
 */
package pelvirel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules of the RACADM reply parser that the jobs rest on. */
public class DellCMCResultTest {

    @Test
    public void keyMatchesWholeKeyOnly() {
        String reply = "getpminfo\r\n"
                + "System Input Power Cap      = 11637 W  (39706 BTU/hr | 100%)\r\n"
                + "System Input Power          = 1215 W   (4146 BTU/hr)\r\n";
        DellCMCResult result = new DellCMCResult();
        // The Power Cap line also starts with the key, but its rest begins with "Cap" rather than
        // "=", so it is skipped. The next line's value comes back trimmed at both ends, with its
        // inner spaces kept.
        assertEquals("1215 W   (4146 BTU/hr)",
                result.getSimpleStringResultWithEqualityoperatorEndbyNewLine(reply, "System Input Power"));
        assertEquals("", result.getSimpleStringResultWithEqualityoperatorEndbyNewLine(reply, "Service Tag"));
    }

    @Test
    public void healthWithoutModuleTableIsEmpty() {
        // With no "<module>" header line, inTable stays false, so the error line adds nothing.
        assertEquals(0, DellCMCResult.getHealth("getmodinfo\r\nERROR: Invalid subcommand specified.\r\n").length);
    }
}
