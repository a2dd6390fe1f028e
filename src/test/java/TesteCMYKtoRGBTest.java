/*
 * Runs TesteCMYKtoRGB.main with scripted input on System.in and compares everything it prints,
 * restoring both streams afterwards.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Assert;
import org.junit.Test;

public class TesteCMYKtoRGBTest {
	@Test
	public void testRoundsCMYKUntilNegativeRed() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Input 10, 20, 30 must print 67, 33, 0, 88, which agrees with K = 1 - 30/255 ≈ 0.88 and C
		// = (30 - 10)/30 ≈ 0.67. Input 0, 0, 0 must give K 100. The -1 given for red ends the run
		// right after the R: prompt.
		System.setIn(new ByteArrayInputStream("10\n20\n30\n0\n0\n0\n-1\n".getBytes()));
		System.setOut(new PrintStream(output, true));
		try {
			TesteCMYKtoRGB.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		Assert.assertEquals("\nR:G:B:\n67\t33\t0\t88\nR:G:B:\n0\t0\t0\t100\nR:", output.toString());
	}
}
