/*
 * Robolectric tests of registration: MainActivity's first sign-up, the forward of an already
 * registered user, ActivityCadastro's update of the stored row and the folding done by
 * generate_url. Results are read from the app's database, the latest toast and the next started
 * activity, and ServidorDeTeste records the address the sign-up sends.
 */
package com.valnoria.naestrada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.concurrent.TimeUnit;

import libs.DbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CadastroTest {

	static DbAdapter banco() {
		return new DbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	/**
	 * Stores a full user row, so later screens treat the run as a returning user; its city and
	 * courses are values the update test expects its spinners to select.
	 */
	static void guardaUsuario() {
		DbAdapter db = banco();
		db.inserirUSUARIO("Maria Souza", "123", "5199", "maria@exemplo.com", "Escola Central", "Pedra Alta", "História", "Biologia");
		db.close();
	}

	private static EditText campo(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	private static String aberta(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstSignUpStoresRowOneSendsItAndOpensSite() throws Exception {
		try (ServidorDeTeste servidor = new ServidorDeTeste()) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			campo(main, R.id.etNome).setText("João da Silva");
			campo(main, R.id.etEmail).setText("joao@exemplo.com");
			((Spinner) main.findViewById(R.id.curso)).setSelection(1);
			main.findViewById(R.id.btCadastro).performClick();

			Cursor c = banco().obterUSUARIO();
			// Only name, email and the course spinner were set, so the columns join as name, two
			// empty, email, two empty, Biologia, empty.
			assertEquals("João da Silva|||joao@exemplo.com|||Biologia|", String.join("|", c.getString(0), c.getString(1), c.getString(2),
					c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
			assertEquals("Cadastro Realizado com sucesso!1", ShadowToast.getTextOfLatestToast());
			// Requests pass through the test proxy, so the full address is recorded; "João da
			// Silva" arrives as Joao_da_Silva, with the accent folded and spaces made underscores.
			assertEquals("http://www.valnoria.br/partiuunivates/cadastro?nome=Joao_da_Silva&email=joao@exemplo.com&curso1=Biologia",
					servidor.pedidos.poll(10, TimeUnit.SECONDS));
			assertEquals(ActivitySite.class.getName(), aberta(main));
		}
	}

	@Test
	public void shortNameIsRefusedAndNothingStored() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		campo(main, R.id.etNome).setText("Jo");
		campo(main, R.id.etEmail).setText("joao@exemplo.com");
		main.findViewById(R.id.btCadastro).performClick();

		// Each rejected field is named after the colon with a trailing comma; nothing is stored
		// and no screen is started.
		assertEquals("Preencha corretamente os campos: nome,", ShadowToast.getTextOfLatestToast());
		assertFalse(banco().isUSUARIO());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void returningUserGoesStraightToSite() {
		guardaUsuario();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(ActivitySite.class.getName(), aberta(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateFillsTheFormFromRowOneAndSavesEdits() {
		guardaUsuario();
		ActivityCadastro cadastro = Robolectric.buildActivity(ActivityCadastro.class).setup().get();
		// The form must come back filled from the stored row: name, CPF, phone, email and school,
		// with the city and both courses selected.
		assertEquals("Maria Souza|123|5199|maria@exemplo.com|Escola Central", String.join("|", campo(cadastro, R.id.etNome).getText(),
				campo(cadastro, R.id.etCpf).getText(), campo(cadastro, R.id.etCelular).getText(),
				campo(cadastro, R.id.etEmail).getText(), campo(cadastro, R.id.etEscola).getText()));
		assertEquals("Pedra Alta", ((Spinner) cadastro.findViewById(R.id.cidade1)).getSelectedItem());
		assertEquals("História", ((Spinner) cadastro.findViewById(R.id.curso1)).getSelectedItem());
		assertEquals("Biologia", ((Spinner) cadastro.findViewById(R.id.curso2)).getSelectedItem());

		campo(cadastro, R.id.etEscola).setText("Colégio Norte");
		((Spinner) cadastro.findViewById(R.id.cidade1)).setSelection(0);
		cadastro.findViewById(R.id.btCadastro).performClick();
		Cursor c = banco().obterUSUARIO();
		assertEquals("Colégio Norte", c.getString(4));
		assertEquals("Vale Verde", c.getString(5));
		assertEquals("Cadastro atualizado com sucesso!", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivitySite.class.getName(), aberta(cadastro));

		// A two-letter school is rejected, and the saved school must stay, so a refused update
		// writes nothing.
		campo(cadastro, R.id.etEscola).setText("Ab");
		cadastro.findViewById(R.id.btCadastro).performClick();
		assertEquals("Preencha corretamente os campos: escola,", ShadowToast.getTextOfLatestToast());
		assertEquals("Colégio Norte", banco().obterUSUARIO().getString(4));
	}

	@Test
	public void generateUrlFoldsSpacesAccentsCedillaAndOtherCharacters() {
		// Traced: Ção becomes cao, Ãé ae, Íô io and Ü u, the folded capitals coming out lowercase;
		// spaces become underscores, + and # become -, and . @ ( ) & = pass through.
		String dados = "nome=Ção Ãé Íô Ü&email=a.b@c.com&x=(1)+2#";
		String esperado = "nome=cao_ae_io_u&email=a.b@c.com&x=(1)-2-";
		assertEquals(esperado, new MainActivity().generate_url(dados));
		assertEquals(esperado, new ActivityCadastro().generate_url(dados));
	}

}
