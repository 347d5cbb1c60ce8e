package libs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Url {

	// Returns the body of the answer, its lines joined, or "" when the request fails.
	public static String getUrl(String endereco) {
		String texto = "";
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(endereco).openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String linha;
			while ((linha = in.readLine()) != null) {
				texto += linha;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return texto;
	}

}
