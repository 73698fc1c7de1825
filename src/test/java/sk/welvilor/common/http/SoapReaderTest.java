/*
 * Builds a response envelope with SoapHelper and reads it back through
 * SoapReader.getDocumentNodes. It checks that JSON kept in a CDATA element keeps its ampersand and
 * angle brackets, that an absent tag gives an empty list, and that text that is not XML makes the
 * parse throw.
 */
package sk.welvilor.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class SoapReaderTest {

    @Test
    public void answerElementGivesItsJsonTextAndNonXmlThrows() throws Exception {
        SoapHelper answer = new SoapHelper();
        answer.setMethod("GetPartnersResponse");
        answer.addParameterAsCData("ResultJSON", "{\"state\":0,\"Name\":\"A & B <s.r.o.>\"}");

        NodeList nodes = SoapReader.getDocumentNodes(answer.getSoapMessage(), "ResultJSON");
        // read as the callers read it: the text of the first child
        JSONObject json = new JSONObject(nodes.item(0).getChildNodes().item(0).getTextContent());
        assertEquals("A & B <s.r.o.>", json.getString("Name"));
        // A tag that is not in the document gives zero nodes rather than an exception.
        assertEquals(0, SoapReader.getDocumentNodes(answer.getSoapMessage(), "Other").getLength());

        assertThrows(Exception.class, () -> SoapReader.getDocumentNodes("Service Unavailable", "ResultJSON"));
    }
}
