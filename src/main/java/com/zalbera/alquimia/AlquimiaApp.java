package com.zalbera.alquimia;

import com.zalbera.alquimia.dao.ConnectionManager;
import com.zalbera.alquimia.view.FrameColor;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.pushingpixels.substance.api.skin.SubstanceSaharaLookAndFeel;

/**
 * @brief Classe principal para inicializar o programa
 * 
 * @see FrameColor#FrameColor()
 * @see SubstanceSaharaLookAndFeel
 */
public class AlquimiaApp {
	/**
	 * @brief Método principal da classe.
	 * 
	 * @param args String, argumentos passados através da linha de comando.
	 */
	public static void main(String[] args) {
		// Builds and shows the window on the event dispatch thread, where Swing components must be
		// created.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Any exception from look-and-feel setup, database startup or frame creation ends
				// up in the catch below, and the frame is then never shown.
				try {
					// Define o visual da aplicação
					UIManager.setLookAndFeel(new SubstanceSaharaLookAndFeel());

					// inicializa o EntityManager, para já testar as
					// configurações do Banco de Dados
					ConnectionManager.createEntityManager().close();

					JFrame frame = new FrameColor();
					// Reapplies the look and feel set above to every component already in the
					// frame.
					SwingUtilities.updateComponentTreeUI(frame);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();

					JOptionPane.showMessageDialog(null,
							"Não foi possível conectar com o banco\nVerifique se já não está rodando esse programa",
							"Alquimia GA",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}
}
