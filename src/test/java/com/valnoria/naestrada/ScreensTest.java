/*
 * Robolectric checks of what each screen shows and does: ActivitySite's WebView and loading
 * dialog, ActivityMenu's buttons and the ActivityApp pages they open, the offline warning, the
 * exit confirmations and MainActivity's own dialogs. Tests that open ActivityCadastro store a user
 * first through CadastroTest.guardaUsuario. After each dialog click the main looper is idled, so
 * queued dismiss and finish work runs before the assertions.
 */
package com.valnoria.naestrada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Screens expected both to show the offline warning and to inflate the options menu; the two
	 * loops below walk this list.
	 */
	private static final List<Class<? extends Activity>> COM_AVISO = List.of(MainActivity.class, ActivityMenu.class, ActivityCadastro.class);

	// Back asks before leaving: Não stays, Sim closes the screen.
	private static void voltaPergunta(Activity a, String titulo) {
		// Não is tried first because the screen must still be running for the second Back to raise
		// a new dialog; with Sim first, Back would be pressed on a finishing screen.
		for (int botao : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			a.onBackPressed();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(titulo, shadowOf(d).getTitle());
			assertEquals("Você realmente deseja sair?", shadowOf(d).getMessage());
			clica(d, botao);
			assertEquals(botao == AlertDialog.BUTTON_POSITIVE, a.isFinishing());
		}
	}

	/**
	 * Idling after the click lets the dialog's dismiss, and any finish it queues, run before the
	 * caller checks state.
	 */
	private static void clica(AlertDialog d, int botao) {
		d.getButton(botao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void siteLoadsBehindProgressDialogOpensMenuAndAsksBeforeLeaving() {
		ActivitySite site = Robolectric.buildActivity(ActivitySite.class).setup().get();
		// Setup must leave the loading dialog showing, and only the WebView client's
		// onPageFinished may close it; Robolectric's WebView fetches nothing, so the test calls
		// that callback itself.
		Dialog carregando = ShadowDialog.getLatestDialog();
		assertTrue(carregando.isShowing());
		WebView web = site.findViewById(R.id.site);
		assertEquals("https://www.campus-app.example/app/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.campus-app.example/app/");
		assertFalse(carregando.isShowing());

		// The update-registration button must open ActivityMenu.
		site.findViewById(R.id.btAtualizarCadastro).performClick();
		assertEquals(ActivityMenu.class.getName(), shadowOf(site).getNextStartedActivity().getComponent().getClassName());

		voltaPergunta(site, "Campus App");
	}

	@Test
	public void menuButtonsOpenTheirPages() {
		ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
		// Buttons and address suffixes pair by index: each click must open ActivityApp with the
		// base address plus its suffix in the url extra, so btVestibular must send the base plus
		// vestibular/.
		int[] botoes = { R.id.btGuia, R.id.btConheca, R.id.btContato, R.id.btVestibular, R.id.btFeira };
		String[] urls = { "app/guia", "app/campus", "app/contato", "vestibular/", "app/feira" };
		for (int i = 0; i < botoes.length; i++) {
			menu.findViewById(botoes[i]).performClick();
			Intent pagina = shadowOf(menu).getNextStartedActivity();
			assertEquals(ActivityApp.class.getName(), pagina.getComponent().getClassName());
			assertEquals("https://www.campus-app.example/" + urls[i], pagina.getStringExtra("url"));
		}
		// btCadastro opens ActivityCadastro, and btFechar must finish the menu itself.
		menu.findViewById(R.id.btCadastro).performClick();
		assertEquals(ActivityCadastro.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.btFechar).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void inAppPageLoadsItsUrlAndCloses() {
		Intent abre = new Intent(RuntimeEnvironment.getApplication(), ActivityApp.class).putExtra("url", "https://www.campus-app.example/app/feira");
		ActivityApp pagina = Robolectric.buildActivity(ActivityApp.class, abre).setup().get();
		WebView web = pagina.findViewById(R.id.site);
		assertEquals("https://www.campus-app.example/app/feira", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		pagina.findViewById(R.id.btFechar).performClick();
		assertTrue(pagina.isFinishing());
	}

	@Test
	public void withoutNetworkEachScreenWarnsAndOkEndsIt() {
		// A stored user gives ActivityCadastro a row to fill its form from.
		CadastroTest.guardaUsuario();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends Activity> tela : COM_AVISO) {
			Activity a = Robolectric.buildActivity(tela).setup().get();
			AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Atenção!", shadowOf(aviso).getTitle());
			assertEquals("É necessário estar conectado a internet para abrir o aplicativo.", shadowOf(aviso).getMessage());
			// OK on the warning must end the whole screen, not only close the dialog.
			clica(aviso, AlertDialog.BUTTON_POSITIVE);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void backOnSignUpAsksBeforeLeaving() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		voltaPergunta(main, "Na Estrada");
	}

	@Test
	public void messageAndExitDialogs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// internett shows the text in a custom dialog whose OK only dismisses it; sair's dialog
		// dismisses on CANCELAR and finishes the activity on OK.
		main.internett("Sem conexão");
		Dialog mensagem = ShadowDialog.getLatestDialog();
		assertEquals("Sem conexão", ((TextView) mensagem.findViewById(R.id.texto)).getText().toString());
		mensagem.findViewById(R.id.bt_ok).performClick();
		assertFalse(mensagem.isShowing());

		main.sair();
		Dialog sair = ShadowDialog.getLatestDialog();
		Button cancelar = sair.findViewById(R.id.bt_cancelar);
		assertEquals("CANCELAR", cancelar.getText().toString());
		cancelar.performClick();
		assertFalse(sair.isShowing());
		assertFalse(main.isFinishing());
		// A second sair is needed because cancelling closed the first dialog.
		main.sair();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void optionsMenuInflatesMainWithItsItem() {
		CadastroTest.guardaUsuario();
		for (Class<? extends Activity> tela : COM_AVISO) {
			Activity a = Robolectric.buildActivity(tela).setup().get();
			// RoboMenu gives each screen a menu to inflate into; it must return true and contain
			// action_settings.
			Menu menu = new RoboMenu(a);
			assertTrue(a.onCreateOptionsMenu(menu));
			assertNotNull(menu.findItem(R.id.action_settings));
		}
	}

}
