// Stand-in for the campus web server that the app calls and that can't be had here. Run it with
// `java stubs/CampusServer.java` from the project's root (as root: it takes ports 80 and 443).
// It listens on 127.0.0.1, http on 80 and https on 443 with stubs/campus.jks, which keytool makes
// when it is absent. GET .../cadastro?... (both the http and the https path) records each sign-up's
// fields in stubs/cadastros.log and prints them; GET /app/notificacao answers with the newest line
// of stubs/notificacoes.txt, or with nothing when it has none. Anything else is 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CampusServer {

	static final Path KEYSTORE = Path.of("stubs/campus.jks"), NOTIFICACOES = Path.of("stubs/notificacoes.txt"),
			CADASTROS = Path.of("stubs/cadastros.log");
	static final char[] SENHA = "changeit".toCharArray();

	public static void main(String[] args) throws Exception {
		if (!Files.exists(KEYSTORE)) {
			new ProcessBuilder("keytool", "-genkeypair", "-alias", "campus", "-keyalg", "RSA", "-validity", "3650",
					"-dname", "CN=www.campus-app.example", "-ext", "san=dns:www.campus-app.example,dns:www.valnoria.br",
					"-keystore", KEYSTORE.toString(), "-storepass", "changeit").inheritIO().start().waitFor();
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(KEYSTORE.toFile()), SENHA);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, SENHA);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : List.of(http, https)) {
			server.createContext("/", CampusServer::atende);
			server.start();
		}
		System.out.println("campus server stand-in on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
	}

	static void atende(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		String corpo = "";
		int status = 200;
		if (caminho.endsWith("/cadastro")) {
			String query = troca.getRequestURI().getRawQuery();
			String campos = URLDecoder.decode(query == null ? "" : query, StandardCharsets.UTF_8).replace('&', ' ');
			String linha = "cadastro " + caminho + ": " + campos;
			System.out.println(linha);
			Files.writeString(CADASTROS, linha + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} else if (caminho.equals("/app/notificacao")) {
			List<String> linhas = Files.readAllLines(NOTIFICACOES).stream().filter(l -> !l.isBlank()).toList();
			corpo = linhas.isEmpty() ? "" : linhas.get(linhas.size() - 1).trim();
		} else {
			status = 404;
		}
		byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
		troca.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		troca.getResponseBody().write(bytes);
		troca.close();
	}

}
