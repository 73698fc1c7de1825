/*
 * Checks the SOAP envelope that SoapHelper builds: the order of the body's parameters, how zero,
 * null and date values are written, CDATA wrapping, and that the auth header appears only once an
 * auth code is set. A small helper cuts out the body so that the assertions compare only the
 * method element.
 */
package sk.welvilor.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoapHelperTest {

    /**
     * 11 is the length of "<soap:Body>", so the cut starts just after the opening tag and ends
     * before the closing one.
     */
    private static String body(String envelope) {
        return envelope.substring(envelope.indexOf("<soap:Body>") + 11, envelope.indexOf("</soap:Body>"));
    }

    @Test
    public void envelopeCarriesParametersInOrderAndAuthHeaderOnlyWithCode() {
        SoapHelper soap = new SoapHelper();
        soap.setMethod("GetPartners");
        soap.addParameter("PageNumber", 2);
        // The expected body shows zero written as an empty CountryId element, while 7 is written
        // as it is.
        soap.addParameterIgnore0("CountryId", 0);
        soap.addParameterIgnore0("RegionId", 7);
        // A null date leaves no element at all, whereas the null string below still gives an empty
        // SearchText element.
        soap.addParameter("Since", (Date) null, null);
        soap.addParameter("SearchText", (String) null);

        String plain = soap.getSoapMessage();
        assertFalse(plain.contains("AuthHeader"));
        assertEquals("<GetPartners xmlns=\"http://tempuri.org/\"><PageNumber>2</PageNumber>"
                + "<CountryId></CountryId><RegionId>7</RegionId><SearchText></SearchText></GetPartners>", body(plain));

        soap.SetAuthCode("KEY");
        assertTrue(soap.getSoapMessage().contains(
                "<soap:Header><AuthHeader xmlns=\"http://tempuri.org/\"><AuthCode>KEY</AuthCode></AuthHeader></soap:Header>"));
    }

    @Test
    public void datesUseTheDefaultFormatAndCDataKeepsMarkup() {
        SoapHelper soap = new SoapHelper();
        soap.setMethod("M");
        soap.addParameter("At", new Date(0), "yyyy");
        soap.addParameterAsCData("Text", "a<b");
        // An empty string gives an empty element, with no CDATA section.
        soap.addParameterAsCData("Empty", "");
        assertEquals("<M xmlns=\"http://tempuri.org/\"><At>1970</At><Text><![CDATA[a<b]]></Text><Empty></Empty></M>",
                body(soap.getSoapMessage()));
    }
}
