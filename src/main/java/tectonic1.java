import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/*
		Jeu Tectonic
*/



public class tectonic1 extends JPanel implements ActionListener	{

	static final long serialVersionUID =  220831L;

	// panneau principal
	JTextField jtfnl;
	JTextField jtfnc;
	JButton jbng;
	JButton jbof;
	JButton jbgc;

	// liste de caractères pour les données
	String listenbres;

	static String sng;
	static String sngc;
	static String sgv;

	// construit le panneau principal
	public tectonic1()	{
		super();
		// The position in this string is the numeric value: '0'..'9' are 0..9 and 'A'..'Z' are
		// 10..35.
		listenbres = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		sng = "Nouvelle grille";
		sngc = "Nouvelle grille complète";
		sgv = "Grille vierge";

		jtfnl = new JTextField("5", 5);
		jtfnc = new JTextField("4", 5);
		jbng = new JButton(sng);
		jbof = new JButton("Ouvrir un fichier");
		jbgc = new JButton("Créer une grille complète");

		add(new JLabel("nl : "));
		add(jtfnl);
		add(new JLabel("nc : "));
		add(jtfnc);
		add(jbng);
		jbng.addActionListener(this);
		add(jbgc);
		jbgc.addActionListener(this);
		add(jbof);
		jbof.addActionListener(this);

	}

	/*
		conversion de chaines en nombres de 0 à 35
		et  nombres en caractères de la liste listenbres
	*/

	// conversion de la chaine s à sa position p en nombre de 0 à 35
	private int indStr2int(String s, int p)	{
		int inds;

		try	{
			// Lower case is accepted: "b" gives 11. A position past the end, or a character
			// missing from the list, gives -1.
			inds = listenbres.indexOf(s.toUpperCase().charAt(p));
		}
		catch (StringIndexOutOfBoundsException sioobe)	{
			inds = -1;
		}
		return inds;
	}

	// conversion de l'indice en caractère de la liste listenbres
	private String index2char (int n)	{
		String s;

		try	{
			// Example: 10 gives "A". Any n outside 0..35 gives a space.
			s = listenbres.substring(n, n + 1);
		}
		catch (IndexOutOfBoundsException iooe)	{
			s = " ";
		}
		return s;
	}

	// affiche le message s dans une boite de dialogue à l'utilisateur
	private void affiche_message(String s)	{
		JOptionPane.showMessageDialog(null, s, "", JOptionPane.ERROR_MESSAGE);
	}

	// lit une ligne et ignore les lignes composées d'un commentaire (charactère '#' en premier)
	// retourne null s'il s'agit de la fin du fichier
	// s'il y a un problème renvoie null
	private String ouvrir_ligne(BufferedReader brf)	{
		String s;

		try	{
			do	{
				s = brf.readLine();
				if (s == null)	{
					return null;
				}
				// A blank line becomes a single space so that charAt(0) cannot throw. It is
				// returned as " " rather than skipped.
				if (s.length() == 0)	{
					s = " ";
				}
			} while (s.charAt(0) == '#');
		}
		catch (IOException e)	{
			affiche_message("problème de lecture");
			return null;
		}
		return s;
	}

	// ouvre un fichier de données en utilisant un JFileChooser
	private Grille ouvrir_fichier()	{
		Grille grille;

		/*
			réglage du JFileChooser
		*/
		File path = null;

		try	{
			// If this fails, path stays null and the chooser opens on its default directory.
			path = new File(".").getCanonicalFile();
		} catch (IOException e)	{}

		JFileChooser jfc = new JFileChooser(path);

		jfc.setDialogTitle("Ouvrir...");
		jfc.showOpenDialog(null);

		// récupère le file à ouvrir
		File f = jfc.getSelectedFile();

		// Cancelling without choosing a file gives null.
		if (f == null)	{
			affiche_message("Pas de fichier sélectionné");
		}
		else	{

			// pour lire une ligne à la fois, fermé à la sortie du bloc
			try (BufferedReader brf = new BufferedReader(new FileReader(f.toString())))	{

				String s;
				int nl;
				int nc;
				int l;
				int c;
				// File order, with '#' lines skipped: the number of lines; nl lines of zone
				// symbols, one per cell; nl lines of values; then one "value|colour" line per
				// cell, row by row. enregistre writes this same order.
				s = ouvrir_ligne(brf);

				/*
					nombre de lignes
				*/
				if (s == null)	{
					return null;
				}
				else	{
					nl = Integer.valueOf(s);
				}

				/*
					zones
				*/
				c = 0;
				s = ouvrir_ligne(brf);

				if (s == null)	{
					return null;
				}
				else if (s.length() == 0)	{
					return null;
				}
				else	{

					// The width of the first zone line sets nc for the whole file.
					nc = s.length();
					grille = new Grille(nl,nc, f.toString());

					grille.zones = new int[nl][nc];
					// Zones come from the file, so Ok stays disabled.
					grille.jbok.setEnabled(false);

					while (c < nc)	{
						grille.zones[0][c] = indStr2int(s, c);
						c++;
					}

					l = 1;
					while (l < nl)	{
						s = ouvrir_ligne(brf);

						if (s == null)	{
							return null;
						}
						else if (s.length() == 0)	{
							return null;
						}
						else	{
							if (l == 0)	{
								nc = s.length();
								grille = new Grille(nl, nc, f.toString());

								grille.zones = new int[nl][nc];
							}

							c = 0;
							while (c < nc)	{
								grille.zones[l][c] = indStr2int(s, c);
								c++;
							}
						}

						l++;
					}
				}

				/*
					valeurs
				*/
				l = 0;
				while (l < nl)	{
					s = ouvrir_ligne(brf);

					if (s == null)	{
					}
					else if (s.length() == 0)	{
					}
					else	{
						c = 0;
						while (c < nc)	{
							s = s.toUpperCase();
							String s1 = s.substring(c, c + 1);
							// Symbols outside listenbres, such as the '*' written for empty cells,
							// are shown as a space.
							grille.jtfgrille[l][c].setText(listenbres.indexOf(s1) == -1 ? " " : s1);
							c++;
						}
					}

					l++;
				}

				/*
					cellules
				*/
				s = null;

				l = 0;
				while (l < nl)	{
					c = 0;

					while (c < nc)	{
						s = ouvrir_ligne(brf);

						if (s == null)	{
							// When the lines run out, filling stops and the remaining cells keep
							// their initial text.
							break;
						}
						else	{
							try	{
								// position du séparateur arbitraire entre les paramètres
								int pos = s.indexOf("|");

								// paramètre 1 : valeur de la cellule
								String valeur = s.substring(0, pos++);

								// paramètre 2 : couleur "N", "B", "R", "V"
								String couleur = s.substring(pos);

								grille.jtfgrille[l][c].setText(valeur);

								// Any code other than B, V or R, including N, gives black.
								Color clr = Color.BLACK;

								if (couleur.compareTo("B") == 0)	{
									clr = Color.BLUE;
								}
								else if (couleur.compareTo("V") == 0)	{
									clr = Color.GREEN;
								}
								else if (couleur.compareTo("R") == 0)	{
									clr = Color.RED;
								}

								grille.jtfgrille[l][c].setForeground(clr);
							}
							catch (IndexOutOfBoundsException iob)	{
								grille.jtfgrille[l][c].setText(s);
							}
						}

						c++;
					}

					if (s == null)	{
						break;
					}

					l++;
				}

			} catch (IOException e)	{
				affiche_message("IOException");
				return null;
			} catch (SecurityException e)	{
				affiche_message("SecurityException");
				return null;
			} catch (NumberFormatException e)	{
				affiche_message(e.toString());
				return null;
			}

			/*
				affiche le quadrillage
			*/
			grille.delimite_zones();

			return grille;
		}

		return null;
	}

	/*
		panneau principal
			actionPerformed
	*/

	public void actionPerformed(ActionEvent ae)	{

		if (ae.getSource() == jbng || ae.getSource() == jbgc)	{
			Grille grille;

			// The title sets the grid's mode: only "Nouvelle grille" reads zones from typed text,
			// and any other title reads them from colours.
			String s = (ae.getSource() == jbgc) ? sngc : sng;
			try	{
				grille = new Grille(Integer.parseInt(jtfnl.getText()), Integer.parseInt(jtfnc.getText()),s);
			}
			catch (NumberFormatException nfe)	{
				affiche_message(nfe.toString());
				return;
			}
			// Until Ok defines the zones, only Ok and the colour buttons are enabled; every
			// disabled action needs zones.
			grille.jbf.setEnabled(false);
			grille.jbfo.setEnabled(false);
			grille.jbe.setEnabled(false);
			grille.jbv.setEnabled(false);
			grille.jb1.setEnabled(false);
			grille.jb2.setEnabled(false);
			grille.jb3.setEnabled(false);
			grille.jbvider.setEnabled(false);
		}
		else if (ae.getSource() == jbof)	{
			ouvrir_fichier();
		}

		return;
	}

	// main
	public static void main(String[] args)	{
		tectonic1 tct;
		tct = new tectonic1();

		JFrame mainFrame = new JFrame("tectonic1");

		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.add(tct);
		mainFrame.setSize(700, 80);
		mainFrame.setVisible(true);
	}

	/*
		fenêtre d'affichage de la grille
	*/

	/*
		classe Grille
	*/

	protected class Grille extends JFrame	implements ActionListener, ComponentListener, FocusListener	{

		/**
		 * Window for one grid. As an inner class it uses the panel's listenbres, indStr2int, sng
		 * and affiche_message.
		 */
		static final long serialVersionUID =  220831L;

		int nl;
		int nc;

		JTextField jtfgrilleij;
		JTextField jtfgrille[][];
		JButton jbok;
		JButton jbf;	// fixe la police de la cellule courante
		JButton jbfo;	// ajuste les polices de la grille
		JButton jbv;
		JButton jbe;	// enregistrer
		JRadioButton jrbn, jrbb, jrbr, jrbv;
		Font police;
		Font policePetite;

		JPanel jpg;

		// numérotation des zones de la grille
		int zones[][];

		// couleur de la prochaine cellule à remplir
		Color couleur;

		/*
		 	bfg : before focus gained
		 		true s'il ne faut pas changer la couleur d'une cellule
		 		lors du passage du focus à une autre cellule
		 		(par exemple lors du remplissage d'une grille complète)
		 		false s'il faut changer la couleur d'une cellule
		 		lors du passage du focus à une autre cellule
		*/
		boolean bbgc;
		boolean bfg;

		// tableau de nombres de cellules dans chaque case
		int bzones[];
		// nombre de zones
		int bzoneslen;

		// boutons de remplissage automatique
		JButton jb1;
		JButton jb2;
		JButton jb3;
		JButton jbvider;

		public Grille (int nl, int nc, String titre)	{
			super(titre);

			try	{
				this.nl = nl;
				this.nc = nc;

				// cellule courante
				jtfgrilleij = new JTextField();

				// couleur par défaut
				couleur = Color.BLACK;

				// Chooses how Ok builds zones: false reads the typed text, true reads the text
				// colour.
				bbgc = (titre.compareTo(sng) != 0);

				bfg = false;

				/*
					conteneur principal
				*/

				JPanel conteneur = new JPanel();
				add(conteneur);

				conteneur.setLayout(new BorderLayout());

				/*
					panneau nord et boutons
				*/
				JPanel panneau = new JPanel();
				conteneur.add(panneau, BorderLayout.NORTH);

				jbf = new JButton("Fixe");
				panneau.add(jbf);
				jbf.addActionListener(this);
				jbfo = new JButton("Formate");
				panneau.add(jbfo);
				jbfo.addActionListener(this);
				jbv = new JButton("Vérifie");
				panneau.add(jbv);
				jbv.addActionListener(this);
				jbe = new JButton("Enregistre");
				panneau.add(jbe);
				jbe.addActionListener(this);

				/*
					boutons radio
				*/

				// pour qu'un seul soit pressé
				ButtonGroup bg = new ButtonGroup();

				// par défaut le bouton noir est activé
				jrbn = new JRadioButton("", true);
				bg.add(jrbn);
				panneau.add(jrbn);
				jrbn.setBackground(Color.BLACK);
				jrbn.addActionListener(this);
				jrbb = new JRadioButton("", false);
				bg.add(jrbb);
				panneau.add(jrbb);
				jrbb.setBackground(Color.BLUE);
				jrbb.addActionListener(this);
				jrbr = new JRadioButton("", false);
				bg.add(jrbr);
				panneau.add(jrbr);
				jrbr.setBackground(Color.RED);
				jrbr.addActionListener(this);
				jrbv = new JRadioButton("", false);
				bg.add(jrbv);
				panneau.add(jrbv);
				jrbv.setBackground(Color.GREEN);
				jrbv.addActionListener(this);


				jbok = new JButton("Ok");
				panneau.add(jbok);
				jbok.addActionListener(this);

				/*
					panneau sud et boutons de résolution
				*/

				panneau = new JPanel();
				conteneur.add(panneau, BorderLayout.SOUTH);

				jbvider = new JButton("Vider");
				panneau.add(jbvider);
				jbvider.addActionListener(this);

				jb1 = new JButton("1");
				panneau.add(jb1);
				jb1.addActionListener(this);
				jb2 = new JButton("2");
				panneau.add(jb2);
				jb2.addActionListener(this);
				jb3 = new JButton("3");
				panneau.add(jb3);
				jb3.addActionListener(this);

				/*
					grille
				*/
				jpg = new JPanel();
				conteneur.add(jpg, BorderLayout.CENTER);
				jpg.setLayout(new GridLayout(nl, nc));
				jpg.addComponentListener(this);
				jtfgrille = new JTextField[nl][nc];

				for (int l = 0; l < nl; l++)	{
					for (int c = 0; c < nc; c++)	{
						JTextField jtf = new JTextField(" ");
						jtf.addFocusListener(this);
						jpg.add(jtf);
						jtfgrille[l][c] = jtf;
					}
				}
			}
			catch (NegativeArraySizeException nase)	{
				// Negative sizes are reported, but the frame is still sized and shown.
				affiche_message(nase.toString());
			}
			catch (NumberFormatException nfe)	{
				affiche_message(nfe.toString());
			}

			/*
				traitement final
			*/
			setSize(Integer.max(500,80 * nc), Integer.max(700, 100 * nl));
			setVisible(true);

		}

		// calcule bzones et bzoneslen à partir de zones
		private void analyse_zones()	{
			// Counts are built only while bzones is null, and this class never resets it, so they
			// reflect zones as they were on the first call. Every zone number must lie in
			// 0..nl*nc-1. bzoneslen counts the distinct numbers, and verifie_coherence expects
			// them to run from 0 to bzoneslen-1.
			if (bzones == null)	{
				bzones = new int[nl * nc];
				bzoneslen = 0;

				for (int l = 0; l < nl; l++)	{
					for (int c = 0; c < nc; c++)	{
						int indice = zones[l][c];

						if (bzones[indice] == 0)	{
							bzoneslen++;
						}

						bzones[indice]++;
					}
				}
			}
		}

		// modifie l'épaisseur des cellules pour délimiter les zones
		private void delimite_zones()	{
			analyse_zones();

			JTextField jtf;

			/*
				affiche le quadrillage
			*/
			for (int l = 0; l < nl; l++)	{
				for (int c = 0; c < nc; c++)	{
					int indice = zones[l][c];

					// dimensions minimales du quadrillage
					int dh = 1;
					int dg = 1;
					int db = 1;
					int dd = 1;

					// dimensions du quadrillage si un changement de zone est détecté
					int epaisseur = 3;

					// bord en haut
					if (l == 0)	{
						dh = epaisseur;
					}
					// bord en bas
					if (l == nl - 1)	{
						db = epaisseur;
					}
					// bord à gauche
					if (c == 0)	{
						dg = epaisseur;
					}
					// bord à droite
					if (c == nc - 1)	{
						dd = epaisseur;
					}

					// changement par rapport à au-dessus
					if (l > 0 && indice != zones[l - 1][c])	{
						dh = epaisseur;
					}
					// changement à gauche
					if (c > 0 && indice != zones[l][c - 1])	{
						dg = epaisseur;
					}
					// changement en dessous
					if (l < nl - 1 && indice != zones[l + 1][c])	{
						db = epaisseur;
					}
					// changement à droite
					if (c < nc - 1 && indice != zones[l][c + 1])	{
						dd = epaisseur;
					}

					// applique les changements au quadrillage
					jtf = jtfgrille[l][c];
					jtf.setBorder(BorderFactory.createMatteBorder(dh, dg, db, dd, Color.BLACK));
				}
			}
		}

		// Ajuste la police des valeurs des cellules de la grille pour que toutes rentrent
		// On présume que le JPanel est déjà correctement dimensionné
		private void formate()	{
			JTextField jtf;
			String valeur;

			// largeur de la fenêtre
			int pwidth = this.getWidth();

			// taille basée sur la largeur uniquement
			int taille = (pwidth / nc) / 2;

			police = new Font("Arial, Helvetica, sans-serif", Font.PLAIN, taille);
			policePetite = new Font("Arial, Helvetica, sans-serif", Font.PLAIN, taille / 2);

			for (int l = 0; l < nl; l++)	{
				for (int c = 0; c < nc; c++)	{
					boolean bvaleurunique;

					jtf = jtfgrille[l][c];
					valeur = jtf.getText().trim();

					bvaleurunique = false;

					/*
						vérifie que la valeur est unique dans la zone
					*/
					// nombre de caractères
					int longueur = valeur.length();

					// si un seul caractère...
					// Before Ok there are no zones yet, so no value counts as unique.
					if (longueur == 1 && indStr2int(valeur, 0) >= 0 && zones != null)	{
						// ...compare avec les autres cellules de la zone
						bvaleurunique = true;
						int indice = zones[l][c];

						for (int l1 = 0; l1 < nl; l1++)	{
							for (int c1 = 0; c1 < nc; c1++)	{
								// si une autre cellule de la zone a la même valeur, sort de suite
								if (! ((l1 == l) && (c1 == c) || (indice != zones[l1][c1]) || (valeur.compareTo(jtfgrille[l1][c1].getText().trim()) != 0)))	{
									bvaleurunique = false;
									break;
								}
							}

							if (! bvaleurunique)	{
								break;
							}
						}
					}

					// choisit la bonne police pour la valeur de la cellule
					if (bvaleurunique)	{
						jtf.setFont(police);
						jtf.setText(valeur);
					}
					else	{
						jtf.setFont(policePetite);
						jtf.setText(valeur);
					}
				}
			}


		}

		// vérifie que les cellules adjacentes horizontalement, verticalement
		// ou en diagonale n'ont pas la même valeur
		// renvoie TRUE si c'est le cas
		//	et FALSE sinon
		// inclut une présomption de la vérification des valeurs
		private boolean verifie_voisins()	{
			String s;
			s = "";

			for (int l = 0; l < nl; l++)	{
				for (int c = 0; c < nc; c++)	{
					// Only the cells above, left, upper-left and upper-right are checked; the
					// other directions are covered when the loop reaches those cells. Texts are
					// compared whole, so an empty cell fails and a list like "12" counts as a
					// value.
					s = jtfgrille[l][c].getText().trim();

					// valeur d'une cellule nulle
					if (s.length() == 0)	{
						return false;
					}

					// évalue les cellures voisines côte à côte
					// situées au-dessus et en dessous
					if (l > 0)	{
						if (s.compareTo(jtfgrille[l - 1][c].getText().trim()) == 0)	{
							return false;
						}
					}

					// et à droite et à gauche
					if (c > 0)	{
						if (s.compareTo(jtfgrille[l][c - 1].getText().trim()) == 0)	{
							return false;
						}
					}

					// évalue les cellures voisines en diagonale
					if (l > 0)	{
						if (c > 0)	{
							if (s.compareTo(jtfgrille[l - 1][c - 1].getText().trim()) == 0)	{
								return false;
							}
						}

						if (c < nc - 1)	{
							if (s.compareTo(jtfgrille[l - 1][c + 1].getText().trim()) == 0)	{
								return false;
							}
						}
					}
				}
			}

			// sinon la condition est remplie
			return true;
		}

		// vérifie que le contenu de chaque zone a le bon nombre de caractères
		// et que chaque caractère 1..n est présent une seule fois
		private boolean verifie_coherence()	{

			// liste des valeurs des cellules de la zone
			String lv;

			for (int icarac = 0; icarac < bzoneslen; icarac++)	{
				lv = "";

				for (int l = 0; l < nl; l++)	{
					for (int c = 0; c < nc; c++)	{
						if (zones[l][c] == icarac)	{
							lv += jtfgrille[l][c].getText().trim();
						}
					}
				}

				// The zone's texts joined together must give one character per cell, and every
				// value 1..n must be present. Example: a 3-cell zone holding "3", "1" and "2"
				// gives "312", of length 3, containing 1, 2 and 3. From 10 on, index2char gives
				// letters.
				if (lv.length() != bzones[icarac])	{
					return false;
				}

				// chaque caractère 1..n
				for (int i = 1; i <= bzones[icarac]; i++)	{
					if (lv.indexOf(index2char(i)) < 0)	{
						return false;
					}
				}
			}

			return true;
		}

		// enregistre la grille dans un fichier
		private void enregistre()	{
			String chemin;
			/*
				réglage du JFileChooser
			*/
			File path = null;

			try	{
				path = new File(".").getCanonicalFile();
			} catch (IOException e)	{}

			JFileChooser jfc = new JFileChooser(path);

			jfc.setDialogTitle("Enregistrer...");

			/*
				suggère le nom du fichier actuel de la grille
				sauf si la grille vient d'être créée
			*/
			String s = getTitle();

			// A new grid gets no suggested name; a grid with a file path as its title suggests
			// that path.
			if ((s.compareTo(sngc) != 0) && (s.compareTo(sgv) != 0))	{
				jfc.setSelectedFile(new File(getTitle()));
			}

			jfc.showSaveDialog(null);

			File f = jfc.getSelectedFile();

			if (f == null)	{
				affiche_message("nom de fichier invalide ou absent");
			}
			else	{
				try	{
					chemin = f.toString();

					PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(chemin)));

					// ouvrir_ligne skips lines starting with '#', so these headers do not disturb
					// reading.
					pw.println("# " + chemin);

					pw.println("# nombre de lignes");
					pw.println(Integer.toString(nl));

					pw.println("# n° de la zone pour chaque case");
					// sauvegarde la matrice de zones
					for (int l = 0; l < nl; l++)	{
						String szones = "";

						for (int c = 0; c < nc; c++)	{
							// zone de la cellule
							String valeur;

							// One symbol per zone number; numbers above 35 are written as a space.
							valeur = index2char(zones[l][c]);
							szones += valeur;
						}

						pw.println(szones);
					}

					pw.println("# valeurs");
					// sans la couleur
					// étoile si pas une valeur
					for (int l = 0; l < nl; l++)	{
						for (int c = 0; c < nc; c++)	{
							String valeur;

							// cellule en cours
							valeur = jtfgrille[l][c].getText().trim();

							// Only single characters are kept. Empty cells and candidate lists are
							// written as '*', which reading shows as blank.
							if (valeur.length() == 1)	{
								pw.print(valeur);
							}
							else	{
								pw.print("*");
							}
						}

						pw.println();
					}

					pw.println("# grille en l'état");
					// les valeurs sont stockées avec la couleur jtfgrille
					for (int l = 0; l < nl; l++)	{
						for (int c = 0; c < nc; c++)	{
							String couleurcode = "N";
							JTextField jtfgrilleij = jtfgrille[l][c];

							// couleur "N", "B", "R", "V"
							Color color = jtfgrilleij.getForeground();

							// Colours other than blue, red and green are saved as N, which reads
							// back as black.
							if (color.equals(Color.BLUE))	{
								couleurcode = "B";
							}
							else if (color.equals(Color.RED))	{
								couleurcode = "R";
							}
							else if (color.equals(Color.GREEN))	{
								couleurcode = "V";
							}

							pw.println(jtfgrilleij.getText().trim() + "|" + couleurcode);
						}
					}


					pw.close();
					// PrintWriter keeps write errors to itself; only a complete file renames the
					// grid, so the next save suggests its path.
					if (pw.checkError())	{
						affiche_message("IOException");
					}
					else	{
						setTitle(chemin);
					}
				}
				catch (IOException ioe)	{
					affiche_message("IOException");
				}
				catch (SecurityException se)	{
					affiche_message("SecurityException");
				}

			}

		}

		// remplit recursivement les cases adjacentes ayant le même numéro de zone
		// renvoie TRUE si au moins une cellule a été modifiée
		private boolean remplit_zone(int l, int c, int iancienneZone, int iNouvelleZone, boolean[][] ztb)	{
			// s'il faut modifier la cellule
			if (l >= 0 && l < nl && c >= 0 && c < nc && ztb[l][c] && iancienneZone == zones[l][c])	{
				ztb[l][c] = false;
				zones[l][c] = iNouvelleZone;

				// boucle dans toute la zone
				while (remplit_zone(l, c + 1, iancienneZone, iNouvelleZone, ztb)) ;
				while (remplit_zone(l, c - 1, iancienneZone, iNouvelleZone, ztb)) ;
				while (remplit_zone(l + 1, c, iancienneZone, iNouvelleZone, ztb)) ;
				while (remplit_zone(l - 1, c, iancienneZone, iNouvelleZone, ztb)) ;

				return true;
			}

			return false;
		}

		// place dans une cellule un caractère qui n'apparaît
		// dans aucune autre cellule de la zone
		private void resolution2()	{
			String sv;
			JTextField jtfij;

			couleur = Color.BLUE;
			jrbb.setSelected(true);

			for (int l = 0; l < nl; l++)	{
				for (int c = 0; c < nc; c++)	{
					jtfij = jtfgrille[l][c];
					sv = jtfij.getText().trim();

					// For each candidate symbol: if no other cell of the zone contains it, it can
					// only go here, and the cell is set to it. resolution1 then spreads the new
					// values.
					for (int ic = 0; ic < sv.length(); ic++)	{
						char caractere = sv.charAt(ic);

						// vérifie que le caractère ne se trouve pas déjà dans la zone
						boolean bl2c2;
						bl2c2 = true;
						int indice = zones[l][c];

						for (int l2 = 0; l2 < nl; l2++)	{
							for (int c2 = 0; c2 < nc; c2++)	{
								if (((l2 != l) || (c2 != c)) && (indice == zones[l2][c2]) && (jtfgrille[l2][c2].getText().trim().indexOf(caractere) >= 0))	{
									bl2c2 = false;
									break;
								}
							}

							if (! bl2c2)	{
								break;
							}
						}

						// s'il reste une seule possibilité, alors on place le caractère
						if (bl2c2)	{
							jtfij.setText(Character.toString(caractere));
						}
					}
				}
			}

			resolution1();
		}

		// résolution sans assignation
		private void resolution3()	{
			// les cellules voisines doivent recevoir des caractères
			// différents
			for (int l = 0; l < nl; l++)	{
				for (int c = 0; c < nc; c++)	{
					JTextField jtfij;
					jtfij = jtfgrille[l][c];
					String svij = jtfij.getText().trim();

					if (svij.length() != 1)	{
						// voisins de la cellule (l, c)
						String voisins[] = new String[8];
						// leurs indices
						int dl[] = new int[8];
						int dc[] = new int[8];

						dl[0] = l - 1; dc[0] = c - 1;
						dl[1] = l - 1; dc[1] = c;
						dl[2] = l - 1; dc[2] = c + 1;
						dl[3] = l; dc[3] = c + 1;
						dl[4] = l + 1; dc[4] = c + 1;
						dl[5] = l + 1; dc[5] = c;
						dl[6] = l + 1; dc[6] = c - 1;
						dl[7] = l; dc[7] = c - 1;

						for (int iv = 0; iv < 8; iv++)	{
							voisins[iv] = listeij(dl[iv], dc[iv]);
						}

						/* est-ce que l'on peut alors réduire la liste de (l, c) ? */
						/*
							test des 8 couples de cellules voisines consécutives
							et, depuis un voisin direct, du couple séparé d'une cellule
						*/
						for (int iv = 0; iv < 8; iv++)	{
							{
								// Neighbours are numbered clockwise from upper-left, so cells next
								// to each other in the ring always touch. If two touching cells
								// have lists that together hold exactly two symbols, they use
								// both. Example: "12" and "2" give "12", so 1 and 2 are removed
								// from (l, c).
								int iv2 = (iv + 1) % 8;
								String sv2 = voisins[iv];
								String sv8 = voisins[iv2];
								if (sv2.length() > 0 && sv8.length() > 0)	{
									String sv3 = ajoute_liste(sv2, sv8);

									if (sv3.length() == 2)	{
										// il faut seulement éliminer sv3 de jtf
										svij = retire_liste(svij, sv3);
										jtfij.setText(svij);
									}
								}
							}

							// Odd positions are the direct neighbours: above, right, below and
							// left. Each one also touches the cell two places further on; for
							// example, above and right are diagonal to each other.
							if (iv % 2 == 1)	{
								int iv2 = (iv + 2) % 8;
								String sv2 = voisins[iv];
								String sv8 = voisins[iv2];
								if (sv2.length() > 0 && sv8.length() > 0)	{
									String sv3 = ajoute_liste(sv2, sv8);

									if (sv3.length() == 2)	{
										// il faut seulement éliminer sv3 de jtf
										svij = retire_liste(svij, sv3);
										jtfij.setText(svij);
									}
								}
							}
						}

						/*
							test des 8 triplets de cellules voisines consécutives
							appartenant à une même zone
						*/
						for (int iv = 0; iv < 8; iv++)	{
							int iv2 = (iv + 1) % 8;
							int iv3 = (iv + 2) % 8;
							{
								String sv2 = voisins[iv];
								String sv8 = voisins[iv2];
								String sv9 = voisins[iv3];
								if (sv2.length() > 0 && sv8.length() > 0 && sv9.length() > 0)	{
									// Each of these neighbours is inside the grid because its list
									// is not empty, so the zone lookups cannot go out of bounds;
									// the length test must stay first. Three cells of one zone
									// hold different values, so if their lists together hold
									// exactly three symbols, all three are used up and none can go
									// in (l, c), which touches all three cells.
									if (zones[dl[iv]][dc[iv]] == zones[dl[iv2]][dc[iv2]] && zones[dl[iv]][dc[iv]] == zones[dl[iv3]][dc[iv3]])	{
										String sv3 = ajoute_liste(ajoute_liste(sv2, sv8), sv9);

										if (sv3.length() == 3)	{
											// il faut seulement éliminer sv3 de jtf
											svij = retire_liste(svij, sv3);
											jtfij.setText(svij);
										}
									}
								}
							}
						}

						/*
							test des 8 quadruplets de cellules voisines consécutives
							appartenant à une même zone
						*/
						for (int iv = 0; iv < 8; iv++)	{
							int iv2 = (iv + 1) % 8;
							int iv3 = (iv + 2) % 8;
							int iv4 = (iv + 3) % 8;
							{
								String sv2 = voisins[iv];
								String sv8 = voisins[iv2];
								String sv9 = voisins[iv3];
								String sv10 = voisins[iv4];
								if (sv2.length() > 0 && sv8.length() > 0 && sv9.length() > 0 && sv10.length() > 0)	{
									// Same rule as the triplets: four cells of one zone whose
									// lists together hold four symbols use them all.
									if (zones[dl[iv]][dc[iv]] == zones[dl[iv2]][dc[iv2]] && zones[dl[iv]][dc[iv]] == zones[dl[iv3]][dc[iv3]] && zones[dl[iv]][dc[iv]] == zones[dl[iv4]][dc[iv4]])	{

										String sv3 = ajoute_liste(ajoute_liste(ajoute_liste(sv2, sv8), sv9), sv10);

										if (sv3.length() == 4)	{
											// il faut seulement éliminer sv3 de jtf
											svij = retire_liste(svij, sv3);
											jtfij.setText(svij);
										}
									}
								}
							}
						}
					}
				}
			}

			// après ce processus, ajuste s'il reste un seul symbole possible
			resolution1();
		}

		// renvoie la valeur de la cellule (ligne, colonne), si elle existe
		// sinon renvoie une chaine vide de longueur 0
		private String listeij(int ligne, int colonne)	{
			String s;

			try	{
				// Out-of-grid coordinates give "", the same as an empty cell.
				s = jtfgrille[ligne][colonne].getText().trim();
			}
			catch (ArrayIndexOutOfBoundsException e)	{
				// la cellule n'existe pas
				s = "";
			}

			return s;
		}

		// renvoie le contenu de s1 après en avoir retiré les caractères de s2
		// renvoie s1 si erreur
		private String retire_liste(String s1, String s2)	{
			try	{
				// teste la présence de chaque caractère de s2 dans s1
				for (int i1 = 0; i1 < s2.length(); i1++)	{
					// pos : position du caractère s2[i1]
					int pos = s1.indexOf(s2.charAt(i1));

					// Removes one occurrence per character of s2: retire_liste("1234", "24") gives
					// "13".
					if (pos != -1)	{
						// élimine le caractère en position pos dans s1
						s1 = s1.substring(0, pos) + s1.substring(pos + 1);
					}
				}
			}
			catch (ArrayIndexOutOfBoundsException e)	{
			}

			return s1;
		}

		// renvoie le contenu de s1 auquel a été ajouté s2
		// renvoie s1 si erreur
		private String ajoute_liste(String s1, String s2)	{
			try	{
				// teste la présence de chaque caractère de s2 dans s1
				for (int i1 = 0; i1 < s2.length(); i1++)	{
					// caractère à tester c2
					char c2 = s2.charAt(i1);

					// pos : position du caractère c2
					int pos = s1.indexOf(c2);

					if (pos == -1)	{
						// cherche la position à laquelle l'insérer
						// position pour l'insertion par ordre croissant
						// de la liste de caractères
						int i3 = 0;

						// Inserted in character order: ajoute_liste("13", "32") gives "123".
						while (i3 < s1.length() && s1.charAt(i3) < c2)	{
							i3++;
						}

						// insère à la position i3 le caractère c2
						s1 = s1.substring(0, i3) + c2 + s1.substring(i3);
					}
				}
			}
			catch (ArrayIndexOutOfBoundsException e)	{
			}

			return s1;
		}

		// élimine la valeur de la cellule (ligne, colonne) de la liste s
		private String efface_liste(String s, int ligne, int colonne)	{
			try	{
				// Out-of-grid coordinates are ignored through the caught exception.
				String valeur = jtfgrille[ligne][colonne].getText().trim();
				// la cellule a une valeur
				if (valeur.length() == 1)	{
					s = retire_liste(s, valeur);
				}
			}
			catch (ArrayIndexOutOfBoundsException e)	{
			}

			return s;
		}

		private void resolution1()	{
			int i;
			JTextField jtfij;
			String s;

			couleur = Color.BLUE;
			jrbb.setSelected(true);

			// ajoute tous les caractères à chaque cellure
			for (int l = 0; l < nl; l++)	{
				for (int c = 0; c < nc; c++)	{
					// cellule
					jtfij = jtfgrille[l][c];
					s = jtfij.getText().trim();
					int indice = zones[l][c];

					// nombre de cellules de la zone
					int nczone = bzones[indice];

					// cellule vide : toutes les valeurs de 1 à n sont possibles
					if (s.length() == 0)	{
						// An empty cell starts with every value of its zone; for example, a 3-cell
						// zone gives "123".
						for (i = 1; i <= nczone; i++)	{
							s += i;
						}
					}

					/*
						élimine dans cette liste les cellules de la zone
					*/
					for (int l1 = 0; l1 < nl; l1++)	{
						for (int c1 = 0; c1 < nc; c1++)	{
							// élimine dans cette liste les cellules distinctes de (l, c)
							if (! (l1 == l && c1 == c) && (indice == zones[l1][c1]))	{
								// efface_liste removes only single-character values, so candidate
								// lists in other cells never shrink this one.
								s = efface_liste(s, l1, c1);
							}
						}
					}

					// si la valeur n'est pas unique, la cellule prend la couleur courante
					if (jtfgrille[l][c].getText().trim().length() != 1)	{
						jtfij.setForeground(couleur);
					}

					jtfij.setText(s);
				}
			}

			for (int l = 0; l < nl; l++)	{
				for (int c = 0; c < nc; c++)	{
					// cellule
					jtfij = jtfgrille[l][c];
					s = jtfij.getText().trim();

					/*
						élimination des alternatives des cellules adjacentes
					*/
					s = efface_liste(s, l, c - 1);
					s = efface_liste(s, l, c + 1);
					s = efface_liste(s, l - 1, c - 1);
					s = efface_liste(s, l - 1, c);
					s = efface_liste(s, l - 1, c + 1);
					s = efface_liste(s, l + 1, c - 1);
					s = efface_liste(s, l + 1, c);
					s = efface_liste(s, l + 1, c + 1);

					// si la valeur n'est pas unique, la cellule prend la couleur courante
					if (jtfgrille[l][c].getText().trim().length() != 1)	{
						jtfij.setForeground(couleur);
					}

					jtfij.setText(s);
				}
			}

			// traitement transparent à l'utilisateur
			formate();
		}

		/*
			fenêtre de la grille
				gestion des événements
		*/

		/*
			actionPerformed
		*/
		public void actionPerformed(ActionEvent ae)	{
			if (ae.getSource() == jbok)	{
				// affiche le titre par défaut de la fenêtre
				if (! bbgc)	{
					setTitle(sgv);
				}

				// désactive jbok
				jbok.setEnabled(false);

				// active les autres boutons
				jbf.setEnabled(true);
				jbfo.setEnabled(true);
				jbe.setEnabled(true);
				jbv.setEnabled(true);
				jb1.setEnabled(true);
				jb2.setEnabled(true);
				jb3.setEnabled(true);
				jbvider.setEnabled(true);

				/*
					affecte les zones à partir de la couleur
						ou du contenu des cellules
				*/

				int nzones;
				nzones = 0;
				zones = new int[nl][nc];
				String svalzones[] = new String[nl * nc];

				for (int l = 0; l < nl; l++)	{
					for (int c = 0; c < nc; c++)	{
						// ajoute à zones le numéro de la zone de la case
						JTextField jtf = jtfgrille[l][c];

						String valeur = null;

						if (bbgc)	{
							// la couleur sert à trouver les valeurs des zones

							// valeur de la case : sous forme de chaine
							valeur = jtf.getForeground().toString();
						}
						else	{
							// valeur de la cellule
							valeur = jtf.getText().trim();

							// In this mode the typed text only marks zones. It is cleared so the
							// puzzle starts empty.
							jtf.setText("");
						}

						/*
							cherche parmi les cases existantes
							la valeur de la liste
						*/
						// indice de la case
						int i3 = 0;
						// Numbers are given in order of first appearance, so there are never more
						// than nl*nc of them. The scan stops at a null slot before the end of the
						// array.
						while (svalzones[i3] != null && svalzones[i3].compareTo(valeur) != 0)	{
							i3++;
						}

						// enregistre ou inscrit le numéro de la case
						if (svalzones[i3] == null)	{
							// ajoute une nouvelle case
							svalzones[i3] = valeur;
							nzones++;
						}

						zones[l][c] = i3;
					}
				}

				/*
					sépare en zones distinctes les parties non connexes
					d'une même valeur
				*/
				// numéros de zone pas encore attribués
				boolean[] premiereZone;
				premiereZone = new boolean[nl * nc];

				for (int p = 0; p < nzones; p++)	{
					premiereZone[p] = true;
				}

				// cellules restant à traiter
				boolean[][] zonesTraitees;
				zonesTraitees = new boolean[nl][nc];

				for (int l = 0; l < nl; l++)	{
					for (int c = 0; c < nc; c++)	{
						zonesTraitees[l][c] = true;
					}
				}

				// remplit chaque zone connexe et la renumérote
				// si son numéro est déjà attribué
				for (int l = 0; l < nl; l++)	{
					for (int c = 0; c < nc; c++)	{
						if (zonesTraitees[l][c])	{
							int icaseancienne = zones[l][c];
							int icasenouvelle = icaseancienne;

							if (premiereZone[icasenouvelle])	{
								premiereZone[icasenouvelle] = false;
							}
							else	{
								// sinon démarre une nouvelle case
								icasenouvelle = nzones;
								nzones++;
							}

							// remplit la zone connexe
							remplit_zone(l, c, icaseancienne, icasenouvelle, zonesTraitees);
						}
					}
				}

				delimite_zones();
				// Skips the recolouring on the next focus change.
				bfg = true;
			}
			else if (ae.getSource() == jbf)	{
				// Applies the large font to the last cell that took focus.
				jtfgrilleij.setFont(police);
				jtfgrilleij.setText(jtfgrilleij.getText().trim());
			}
			else if (ae.getSource() == jbfo)	{
				/* 
				modifie l'ajustement des polices de la grille
				*/
				formate();
			}
			else if (ae.getSource() == jbv)	{
				/*
					vérifie si le jeu est valide et affiche le résultat
				*/
				if (! verifie_voisins())	{
					affiche_message("cellules voisines identiques ou incohérence dans le contenu d'un cellule");
				}
				else if (! verifie_coherence())	{
					affiche_message("contenu de cellule(s) incohérent");
				}
				else	{
					affiche_message("grille Ok");
				}
			}
			else if (ae.getSource() == jbe)	{
				enregistre();
			}
			else	{
				/*
					boutons action radio
				*/

				/*
					teste les modifications de couleur
				*/
				if (ae.getSource() == jrbb)	{
					/*
						bleu
					*/
					couleur = Color.BLUE;
				}
				else if (ae.getSource() == jrbn)	{
					/*
						noir
					*/
					couleur = Color.BLACK;
				}
				else if (ae.getSource() == jrbr)	{
					/*
						rouge
					*/
					couleur = Color.RED;
				}
				else if (ae.getSource() == jrbv)	{
					/*
						vert
					*/
					couleur = Color.GREEN;
				}
				else if (ae.getSource() == jb1)	{
					/*
						résolution à partir des valeurs posées
					*/
					resolution1();
				}
				else if (ae.getSource() == jb2)	{
					/*
						résolution à partir des valeurs posées
					*/
					resolution2();
				}
				else if (ae.getSource() == jb3)	{
					/*
						résolution à partir des valeurs posées
					*/
					resolution3();
				}
				else if (ae.getSource() == jbvider)	{
					for (int l = 0; l < nl; l++)	{
						for (int c = 0; c < nc; c++)	{
							JTextField jtf = jtfgrille[l][c];

							// cellule
							String s;
							s = jtf.getText().trim();

							// Only a single value 1..5, or empty text, is kept: "3" stays, while
							// "234", "13" or "6" is cleared. Every cell then takes the selected
							// colour.
							if (s.length() > 1 || "12345".indexOf(s) < 0)	{
								jtf.setText("");
							}

							// couleur héritée de la sélection
							jtf.setForeground(couleur);
						}
					}

					// force l'ajustement des polices de la grille
					formate();
				}
			}
		}



		/*
			FocusListener
				passage du focus du JTextField
		*/

		public void focusGained(FocusEvent e)	{
			// The one focus change after Ok is skipped. Every other change makes the focused cell
			// current and paints it in the selected colour, which is how zones are drawn in colour
			// mode.
			if (bfg)	{
				bfg = false;
			}
			else	{
				// change la variable jtfgrille
				jtfgrilleij = (JTextField) e.getSource();
				jtfgrilleij.setForeground(couleur);
			}

			return;
		}

		public void focusLost(FocusEvent e)	{
			return;
		}

		/*
			ComponentListener
				modification de la taille du panneau de la grille
		*/

		public void componentResized(ComponentEvent ce)	{
			// redimensionnement du panneau de la grille
			if (ce.getSource() == jpg)	{
				// Fonts depend on the grid size, so they are recomputed whenever the grid panel is
				// resized.
				formate();
			}
		}

		public void componentHidden(ComponentEvent ce)	{
		}

		public void componentMoved(ComponentEvent ce)	{
		}

		public void componentShown(ComponentEvent ce)	{
		}
	}
	//fin de la classe Grille
}
