/*
 * Checks how RegisterXMLStorage and CodeListXMLStorage decode answers: answer wraps a JSON string
 * in a SOAP envelope, and each parse method takes the envelope plus the name of the element that
 * holds the JSON. Besides returning entities, the storage keeps resultState, resultCount and
 * resultCountPage from the JSON on the instance, so each parse uses a fresh instance.
 */
package sk.alsato.servisujeme.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sk.alsato.servisujeme.entity.Register;
import sk.welvilor.common.codelist.CodeListItem;

/** Decoding of the service's answers: XML whose ResultJSON element holds a JSON object. */
@RunWith(RobolectricTestRunner.class)
public class XMLStorageTest {

    /**
     * The JSON goes in as raw element text with no XML escaping, so test JSON must avoid
     * characters such as < and &.
     */
    private static String answer(String json) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><R xmlns=\"http://portal.example/\"><ResultJSON>" + json + "</ResultJSON></R></soap:Body></soap:Envelope>";
    }

    @Test
    public void registerListAnswerGivesStateCountsAndRegisters() throws Exception {
        RegisterXMLStorage st = new RegisterXMLStorage();
        // The second register carries only RegisterId and Name, so missing fields are tolerated.
        ArrayList<Register> list = st.GetRegistersFromResponseJSON(answer("{\"state\":0,\"count\":2,\"countPage\":10,\"Registers\":["
                + "{\"RegisterId\":5,\"Name\":\"Auto A\",\"CatalogName\":\"Autoservisy\",\"CategoryId\":1,\"Latitude\":48.5,\"Price\":12.5,\"Email\":null},"
                + "{\"RegisterId\":6,\"Name\":\"Auto B\"}]}"), "ResultJSON");
        assertEquals(0, st.resultState);
        assertEquals(2, st.resultCount);
        assertEquals(10, st.resultCountPage);
        assertEquals(2, list.size());
        Register a = list.get(0);
        // Email null comes out as an empty string, not "null", which is why the expected text ends
        // with "12.5 " and nothing after it.
        assertEquals("5 Auto A Autoservisy 1 48.5 12.5 ", a.getRegisterid() + " " + a.getName() + " " + a.getCatalog() + " "
                + a.getCategoryId() + " " + a.getLatitude() + " " + a.getPrice() + " " + a.getEmail());
        assertEquals("Auto B", list.get(1).getName());
    }

    @Test
    public void registerDetailAnswerAttachesBrandsServicesAndCategoriesOrGivesNull() throws Exception {
        RegisterXMLStorage st = new RegisterXMLStorage();
        // Brands, Services and Categories sit beside Register at the top level; the storage
        // attaches them to the register, and Services become its Attributes.
        Register r = st.GetRegisterFromResponseJSON(answer("{\"state\":0,\"count\":1,"
                + "\"Brands\":[{\"BrandId\":3,\"BrandName\":\"Skoda\"},{\"BrandId\":4,\"BrandName\":\"Ford\"}],"
                + "\"Services\":[{\"AttribId\":9,\"SectionId\":1,\"SectionName\":\"Servis\",\"AttribName\":\"Geometria\",\"CategoryId\":1}],"
                + "\"Categories\":[{\"CategoryId\":2,\"Category\":\"Pneuservisy\",\"CatalogId\":2}],"
                + "\"Register\":{\"RegisterId\":5,\"Name\":\"Auto A\"}}"), "ResultJSON");
        assertEquals(0, st.resultState);
        assertEquals(5, r.getRegisterid());
        assertEquals("Skoda Ford", r.Brands.get(0).getBrandName() + " " + r.Brands.get(1).getBrandName());
        assertEquals("9 Servis Geometria 1", r.Attributes.get(0).getAttribId() + " " + r.Attributes.get(0).getSectionName() + " "
                + r.Attributes.get(0).getAttribName() + " " + r.Attributes.get(0).getCategoryId());
        assertEquals("2 Pneuservisy 2", r.Categories.get(0).getCategoryId() + " " + r.Categories.get(0).getCategory() + " "
                + r.Categories.get(0).getCatalogId());

        // A new instance, so resultState from the previous parse cannot carry over.
        st = new RegisterXMLStorage();
        // With state -1 and a null Register the method returns null, but resultState still records
        // -1.
        assertNull(st.GetRegisterFromResponseJSON(answer("{\"state\":-1,\"count\":0,\"Register\":null,\"Brands\":[]}"), "ResultJSON"));
        assertEquals(-1, st.resultState);
    }

    @Test
    public void codeListAnswerGivesItems() throws Exception {
        CodeListXMLStorage st = new CodeListXMLStorage();
        // Items come from the CodeLists array; each JSON RefId is read back through getCodeRefId.
        ArrayList<CodeListItem> items = st.GetCodeListItemsFromResponseJSON(answer("{\"state\":0,\"count\":2,\"CodeLists\":["
                + "{\"CodeId\":3,\"RefId\":1,\"Name\":\"Bratislavsky\",\"Position\":1},{\"CodeId\":4,\"RefId\":1,\"Name\":\"Trnavsky\",\"Position\":2}]}"), "ResultJSON");
        assertEquals(0, st.resultState);
        assertEquals(2, st.resultCount);
        assertEquals(2, items.size());
        assertEquals("3 1 Bratislavsky 1", items.get(0).getCodeId() + " " + items.get(0).getCodeRefId() + " "
                + items.get(0).getName() + " " + items.get(0).getPosition());
        assertEquals("Trnavsky", items.get(1).getName());
    }
}
