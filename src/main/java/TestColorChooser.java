/*
 * Shows an 800 by 600 centered JFrame holding a JColorChooser under the Substance Graphite Aqua
 * look and feel. All UI work runs on the event dispatch thread through invokeLater; any exception
 * prints its stack trace and opens an error dialog, and closing the frame exits the program.
 */
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.pushingpixels.substance.api.skin.SubstanceGraphiteAquaLookAndFeel;

public class TestColorChooser
{
	public static void main(String[] args)
	{
		System.setProperty("Quaqua.tabLayoutPolicy", "wrap");
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					UIManager.setLookAndFeel(new SubstanceGraphiteAquaLookAndFeel());
					
					JFrame frame = new JFrame();
					frame.setSize(800, 600);
					frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame.setLocationRelativeTo(null);
					
					frame.add(new JColorChooser());
					
					// Reapplies the current look and feel to the frame's whole component tree
					// before it becomes visible.
					SwingUtilities.updateComponentTreeUI(frame);
					frame.setVisible(true);
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
					JOptionPane.showMessageDialog(null, "Não foi possível conectar com o banco\nVerifique se já não está rodando esse programa", "Alquimia GA",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

	
	}
}
