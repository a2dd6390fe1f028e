/*
 * Checks that TestColorChooser.main shows a frame holding a JColorChooser under the Substance
 * Graphite Aqua look and feel. It polls with TestSupport.waitFor until such a frame shows, then
 * disposes of that frame.
 */
import com.zalbera.alquimia.TestSupport;

import java.awt.Frame;

import javax.swing.JColorChooser;
import javax.swing.UIManager;

import org.junit.Test;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteAquaLookAndFeel;

public class TestColorChooserTest {
	@Test
	public void testFrameShowsColorChooserWithGraphiteAqua() throws Exception {
		TestColorChooser.main(new String[0]);
		// A one-element array, so the lambda can record the frame it finds.
		final Frame[] shown = new Frame[1];
		TestSupport.waitFor("the frame", 30, () -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isShowing() && !TestSupport.find(frame, JColorChooser.class).isEmpty()
						&& UIManager.getLookAndFeel() instanceof SubstanceGraphiteAquaLookAndFeel) {
					shown[0] = frame;
				}
			}
			return shown[0] != null;
		});
		shown[0].dispose();
	}
}
