package sk.welvilor.common.http;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads a SOAP answer; an answer that is not XML throws, so it ends in the caller's error path.
 */
public class SoapReader {

    /**
     * Elements of the given local name in any namespace; CDATA is merged into the text, so the
     * first child of an element holds its whole text.
     */
    public static NodeList getDocumentNodes(String xml, String elementName) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getElementsByTagNameNS with "*" would not match elements by
        // local name whatever their prefix.
        factory.setNamespaceAware(true);
        // Joins CDATA sections and adjacent text into one node, which is what makes the first
        // child hold the whole text.
        factory.setCoalescing(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        return document.getElementsByTagNameNS("*", elementName);
    }
}
