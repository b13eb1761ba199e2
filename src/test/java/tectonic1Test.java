import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

import org.junit.BeforeClass;
import org.junit.Test;

/*
		Tests des fonctions de tectonic1, à travers les fenêtres ouvertes par main
*/

public class tectonic1Test	{

	static JFrame fenetre;
	static tectonic1 panneau;

	@BeforeClass
	public static void demarre() throws Exception	{
		tectonic1.main(new String[0]);
		edt(() ->	{});
		for (Frame f : Frame.getFrames())	{
			if (f.getTitle().equals("tectonic1"))	{
				fenetre = (JFrame) f;
				panneau = (tectonic1) fenetre.getContentPane().getComponent(0);
			}
		}
	}

	// exécute r dans le fil de Swing et attend la fin
	static void edt(Runnable r) throws Exception	{
		SwingUtilities.invokeAndWait(r);
	}

	static void clique(AbstractButton b) throws Exception	{
		edt(b::doClick);
	}

	// clique sur un bouton qui ouvre un dialogue modal et renvoie le contenu de ce dialogue
	static Object cliqueModal(AbstractButton b) throws Exception	{
		SwingUtilities.invokeLater(b::doClick);
		return dialogue();
	}

	// attend le dialogue affiché et renvoie son JOptionPane ou son JFileChooser
	static Object dialogue() throws Exception	{
		for (int i = 0; i < 100; i++)	{
			for (Window w : Window.getWindows())	{
				if (w instanceof JDialog && w.isShowing())	{
					return ((JDialog) w).getContentPane().getComponent(0);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("aucun dialogue");
	}

	// lit le message affiché, ferme le dialogue et attend la fin de l'action
	static String message(Object dialogue) throws Exception	{
		JOptionPane jop = (JOptionPane) dialogue;
		edt(() -> jop.setValue(JOptionPane.OK_OPTION));
		edt(() ->	{});
		return jop.getMessage().toString();
	}

	// répond au JFileChooser : le fichier f, ou annule si f est null
	static void choisit(Object dialogue, File f) throws Exception	{
		JFileChooser jfc = (JFileChooser) dialogue;
		edt(() ->	{
			if (f == null)	{
				jfc.cancelSelection();
			}
			else	{
				jfc.setSelectedFile(f);
				jfc.approveSelection();
			}
		});
		edt(() ->	{});
	}

	// dernière grille ouverte
	static tectonic1.Grille derniere()	{
		tectonic1.Grille g = null;
		for (Window w : Window.getWindows())	{
			if (w instanceof tectonic1.Grille)	{
				g = (tectonic1.Grille) w;
			}
		}
		return g;
	}

	// ouvre une grille nl x nc avec le bouton b du panneau principal
	static tectonic1.Grille ouvre(String nl, String nc, AbstractButton b) throws Exception	{
		edt(() ->	{
			panneau.jtfnl.setText(nl);
			panneau.jtfnc.setText(nc);
		});
		clique(b);
		return derniere();
	}

	// tape une ligne de texte par ligne de la grille, un caractère par cellule ; '.' laisse la cellule
	static void tape(tectonic1.Grille g, String... lignes) throws Exception	{
		edt(() ->	{
			for (int l = 0; l < lignes.length; l++)	{
				for (int c = 0; c < lignes[l].length(); c++)	{
					if (lignes[l].charAt(c) != '.')	{
						g.jtfgrille[l][c].setText(lignes[l].substring(c, c + 1));
					}
				}
			}
		});
	}

	// contenu des cellules, les lignes séparées par '/', les cellules par sep
	static String contenu(tectonic1.Grille g, String sep)	{
		List<String> lignes = new ArrayList<>();
		for (JTextField[] ligne : g.jtfgrille)	{
			List<String> cellules = new ArrayList<>();
			for (JTextField jtf : ligne)	{
				cellules.add(jtf.getText().trim());
			}
			lignes.add(String.join(sep, cellules));
		}
		return String.join("/", lignes);
	}

	static String zones(tectonic1.Grille g)	{
		List<String> lignes = new ArrayList<>();
		for (int[] ligne : g.zones)	{
			String s = "";
			for (int z : ligne)	{
				s += z;
			}
			lignes.add(s);
		}
		return String.join("/", lignes);
	}

	static void focus(tectonic1.Grille g, int l, int c) throws Exception	{
		edt(() -> g.focusGained(new FocusEvent(g.jtfgrille[l][c], FocusEvent.FOCUS_GAINED)));
	}

	// grille 4x4 de zones ABBB/ACBD/ACBD/ACDD avec 1 en (0, 2) et 3 en (3, 1)
	static tectonic1.Grille exemple() throws Exception	{
		tectonic1.Grille g = ouvre("4", "4", panneau.jbng);
		tape(g, "ABBB", "ACBD", "ACBD", "ACDD");
		clique(g.jbok);
		tape(g, "..1", "", "", ".3");
		return g;
	}

	@Test
	public void demarrage()	{
		assertTrue(fenetre.isShowing());
		assertTrue(panneau.jtfnl.isShowing() && panneau.jtfnc.isShowing());
		assertEquals("Nouvelle grille", panneau.jbng.getText());
		assertEquals("Créer une grille complète", panneau.jbgc.getText());
		assertEquals("Ouvrir un fichier", panneau.jbof.getText());
	}

	@Test
	public void nouvelleGrille() throws Exception	{
		tectonic1.Grille g = ouvre("4", "4", panneau.jbng);
		assertEquals("Nouvelle grille", g.getTitle());
		assertTrue(g.jbok.isEnabled() && g.jrbb.isEnabled());
		for (AbstractButton b : new AbstractButton[]	{g.jbf, g.jbfo, g.jbv, g.jbe, g.jb1, g.jb2, g.jb3, g.jbvider})	{
			assertFalse(b.getText(), b.isEnabled());
		}

		tape(g, "AABA", "BBBA", "AAAA", "CCCC");
		clique(g.jbok);
		// le B isolé de la première ligne devient une zone à part
		assertEquals("0013/1113/3333/2222", zones(g));
		assertEquals("///", contenu(g, ""));
		assertEquals("Grille vierge", g.getTitle());
		assertFalse(g.jbok.isEnabled());
		assertTrue(g.jbf.isEnabled() && g.jb1.isEnabled() && g.jbvider.isEnabled());
		// bord épais entre (0, 1) et (0, 2), fin entre (0, 0) et (0, 1)
		assertEquals(3, ((MatteBorder) g.jtfgrille[0][1].getBorder()).getBorderInsets().right);
		assertEquals(1, ((MatteBorder) g.jtfgrille[0][0].getBorder()).getBorderInsets().right);
	}

	@Test
	public void grilleComplete() throws Exception	{
		tectonic1.Grille g = ouvre("2", "3", panneau.jbgc);
		clique(g.jrbr);
		focus(g, 0, 0);
		focus(g, 1, 0);
		clique(g.jrbv);
		focus(g, 0, 2);
		assertEquals(Color.RED, g.jtfgrille[1][0].getForeground());
		clique(g.jbok);
		assertEquals("012/011", zones(g));
		assertEquals("Nouvelle grille complète", g.getTitle());
	}

	@Test
	public void resolution() throws Exception	{
		tectonic1.Grille g = exemple();
		clique(g.jb1);
		assertEquals("1234,2345,1,2345", contenu(g, ",").split("/")[0]);
		for (AbstractButton b : new AbstractButton[]	{g.jb2, g.jb3, g.jb2, g.jb3})	{
			clique(b);
		}
		assertEquals("1412/3234/4151/2323", contenu(g, ""));
		assertEquals(Color.BLUE, g.jtfgrille[0][0].getForeground());
		assertEquals(Color.BLUE, g.jtfgrille[3][3].getForeground());
	}

	@Test
	public void verifie() throws Exception	{
		tectonic1.Grille g = exemple();
		tape(g, "1412", "3234", "4151", "2323");
		assertEquals("grille Ok", message(cliqueModal(g.jbv)));
		tape(g, "11");
		assertTrue(message(cliqueModal(g.jbv)).startsWith("cellules voisines identiques"));
		// 5 au lieu de 1 dans la zone A : pas de voisin identique, mais il manque le 1
		tape(g, "54");
		assertEquals("contenu de cellule(s) incohérent", message(cliqueModal(g.jbv)));
	}

	@Test
	public void enregistreEtOuvre() throws Exception	{
		tectonic1.Grille g = exemple();
		clique(g.jb1);
		edt(() -> g.jtfgrille[3][1].setForeground(Color.RED));
		File f = File.createTempFile("grille", ".txt");
		f.deleteOnExit();
		choisit(cliqueModal(g.jbe), f);
		assertEquals(f.toString(), g.getTitle());

		List<String> lignes = new ArrayList<>();
		for (String s : Files.readAllLines(f.toPath(), Charset.defaultCharset()))	{
			if (! s.startsWith("#"))	{
				lignes.add(s);
			}
		}
		assertEquals(1 + 4 + 4 + 16, lignes.size());
		assertEquals("[4, 0111, 0213, 0213, 0233, **1*, *2**, *1**, *3**]", lignes.subList(0, 9).toString());
		assertEquals("1234|B", lignes.get(9));
		assertEquals("1|N", lignes.get(11));
		assertEquals("3|R", lignes.get(22));

		choisit(cliqueModal(panneau.jbof), f);
		tectonic1.Grille o = derniere();
		assertTrue(o != g);
		assertEquals(f.toString(), o.getTitle());
		assertFalse(o.jbok.isEnabled());
		assertEquals(zones(g), zones(o));
		assertEquals(contenu(g, ","), contenu(o, ","));
		assertEquals(Color.BLUE, o.jtfgrille[0][0].getForeground());
		assertEquals(Color.RED, o.jtfgrille[3][1].getForeground());
		// N, écrit pour toute autre couleur, se relit en noir
		assertEquals(Color.BLACK, o.jtfgrille[0][2].getForeground());
	}

	@Test
	public void vider() throws Exception	{
		tectonic1.Grille g = exemple();
		clique(g.jb1);
		clique(g.jrbr);
		clique(g.jbvider);
		// les listes de candidats sont effacées, même quand leurs chiffres se suivent
		assertEquals("1/2/1/3", contenu(g, ""));
		for (JTextField[] ligne : g.jtfgrille)	{
			for (JTextField jtf : ligne)	{
				assertEquals(Color.RED, jtf.getForeground());
			}
		}
	}

	@Test
	public void fixeEtFormate() throws Exception	{
		tectonic1.Grille g = exemple();
		// le premier changement de focus après Ok est ignoré
		focus(g, 0, 0);
		focus(g, 0, 3);
		clique(g.jb1);
		int grande = g.police.getSize();
		int petite = g.policePetite.getSize();
		assertEquals(grande, g.jtfgrille[0][2].getFont().getSize());
		assertEquals(petite, g.jtfgrille[0][0].getFont().getSize());

		// 1 deux fois dans la zone B
		tape(g, "...1");
		clique(g.jbfo);
		assertEquals(petite, g.jtfgrille[0][2].getFont().getSize());
		assertEquals(petite, g.jtfgrille[0][3].getFont().getSize());

		clique(g.jbf);
		assertEquals(grande, g.jtfgrille[0][3].getFont().getSize());
		assertEquals(petite, g.jtfgrille[0][0].getFont().getSize());
	}

	@Test
	public void erreurs() throws Exception	{
		edt(() -> panneau.jtfnl.setText("-1"));
		assertTrue(message(cliqueModal(panneau.jbng)).contains("NegativeArraySizeException"));

		choisit(cliqueModal(panneau.jbof), null);
		assertEquals("Pas de fichier sélectionné", message(dialogue()));
	}
}
