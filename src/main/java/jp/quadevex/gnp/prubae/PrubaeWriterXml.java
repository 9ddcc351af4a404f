/*
 * Writes a rule's XML to the editor's current file, and can PUT XML text to the rulebase server
 * named by the GNP_RULE_URL system property.
 */
package jp.quadevex.gnp.prubae;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

import jp.quadevex.gnp.rulebase.ProrateRulebaseElement;
import jp.quadevex.gnp.rulebase.ProrateRulebaseException;

/** ルールのXMLをファイルに書き, ルールベースサーバ (GNP_RULE_URL) に送る。 */
public class PrubaeWriterXml
	extends PrubaeWriter
{

	/** エディタのルールのファイルに書く */
	public void write(String data) throws ProrateRulebaseException {
		// The text is written as UTF-8 and the writer is closed even on failure. An IOException
		// comes back as a ProrateRulebaseException that names the file.
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(this.getEditor().getFileName()),
				"UTF-8");
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new ProrateRulebaseException("write " + this.getEditor().getFileName() + " : "
				+ e.getMessage(), e);
		}
	}

	/** GNP_RULE_URLの下のルールの場所 (spa, apdp, extf, part/ファイル名) にPUTする */
	public void upload(String data) {
		String file = this.getEditor().getFileName();
		int regist = this.getEditor().getRule().getRegist();
		// The folder follows the rule's regist, and every kind other than SPA, APD_P and EXTF goes
		// to part. Backslashes become slashes before the base name is cut, so dir\PART(Tax).xml
		// yields part/PART(Tax).xml.
		String url = System.getProperty("GNP_RULE_URL") + "/"
			+ ((regist == ProrateRulebaseElement.SPA_CODE) ? "spa"
				: (regist == ProrateRulebaseElement.APD_P_CODE) ? "apdp"
				: (regist == ProrateRulebaseElement.EXTF_CODE) ? "extf" : "part")
			+ "/" + file.substring(file.replace('\\', '/').lastIndexOf('/') + 1);
		PutMethod put = new PutMethod(url);
		// Nothing is thrown here: the status or the exception is reported through showMessage, and
		// the connection is released either way.
		try {
			put.setRequestEntity(new StringRequestEntity(data, "text/xml", "UTF-8"));
			int status = new HttpClient().executeMethod(put);
			this.getEditor().showMessage("upload " + url + " : " + status + " " + put.getStatusText());
		} catch (IOException e) {
			this.getEditor().showMessage("upload " + url + " : " + e);
		} finally {
			put.releaseConnection();
		}
	}

}
