/*
 * Runs ServisProxy over real HTTP against a local PortalServer. setUp points AppData.ServiceUrl at
 * the server's port and resets the static SearchData filter. Answers are read through a
 * ProxyAsynchListener2 that records the method name and the ProxyRetVal. Calls return at once, so
 * await polls until the listener has fired and runs the main looper each round so answers posted
 * there get delivered. The tests cover paged register lists, a filtered search, a register detail,
 * code lists chained by parent, and the error path for an unknown partner and for a stopped
 * server.
 */
package sk.alsato.servisujeme.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import example.portal.PortalServer;
import sk.alsato.servisujeme.AppData;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.entity.Register;
import sk.welvilor.common.codelist.CodeListItem;
import sk.welvilor.common.http.ProxyAsynchListener2;
import sk.welvilor.common.http.ProxyRetVal;

/** ServisProxy over real HTTP against the service stand-in, its answers read through its listener. */
@RunWith(RobolectricTestRunner.class)
public class ServisProxyTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test gets its own server and port.
     */
    private PortalServer server;
    private final ServisProxy proxy = new ServisProxy();
    /**
     * Set by the listener; null means no answer yet, so a test must clear it before each call or
     * await returns at once.
     */
    private String method;
    private ProxyRetVal reply;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, which getPort then reads back for the service
        // URL.
        server = PortalServer.start(0);
        AppData.init(RuntimeEnvironment.getApplication());
        AppData.ServiceUrl = "http://localhost:" + server.getPort() + "/service.asmx";
        // SearchData is static and shared by every test, so the filter is reset here to stop one
        // test's choices from leaking into the next.
        SearchData.clearCatalog();
        SearchData.clearFilter(false);
        SearchData.SearchText = "";
        // Default ordering; the paged-list test relies on it to get important entries before
        // highlighted ones.
        SearchData.SortCode = "servisujeme";
        proxy.setProxyAsynchListener2(new ProxyAsynchListener2() {
            @Override
            public void onLoadCompleted(String name, UUID uid, ProxyRetVal retValue) {
                method = name;
                reply = retValue;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the background call and runs the main looper until the listener has the answer. */
    private ProxyRetVal await(UUID request) throws InterruptedException {
        // 15-second deadline; if nothing arrives, reply stays null and the caller's next assertion
        // fails instead of the test hanging.
        long end = System.currentTimeMillis() + 15000;
        while (method == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Delivers tasks queued on the main thread, where the listener's call arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ProxyRetVal r = reply;
        // Cleared so a later await cannot hand back an answer from an earlier call; method is left
        // set for the caller to assert on.
        reply = null;
        return r;
    }

    @SuppressWarnings("unchecked")
    private List<Register> registers(int page) throws InterruptedException {
        method = null;
        ProxyRetVal r = await(proxy.GetRegistersAsynch(page, 0));
        assertEquals("GetRegisters", method);
        assertEquals(0, r.state);
        // count is the number of rows in this page, not the total: page 2 of the 13-service list
        // carries 3 rows and count 3.
        assertEquals(((List<Register>) r.data).size(), r.count);
        // countPage is the page size, 10 on every page.
        assertEquals(10, r.countPage);
        return (List<Register>) r.data;
    }

    private static String names(List<Register> items) {
        StringBuilder b = new StringBuilder();
        // The comma goes in only once the builder already holds a name, so there is no leading
        // separator.
        for (Register r : items) b.append(b.length() > 0 ? "," : "").append(r.getName());
        return b.toString();
    }

    @Test
    public void allServicesComeInPagesOfTenImportantThenHighlighted() throws Exception {
        // CatalogId -1 asks for every service in category 2: 13 in all, so page 1 has 10 and page
        // 2 has 3.
        SearchData.CategoryId = 2;
        SearchData.CatalogId = -1;
        List<Register> first = registers(1);
        List<Register> second = registers(2);

        assertEquals(10, first.size());
        assertEquals(3, second.size());
        assertEquals("Autoservis Novák", first.get(0).getName());
        // Index 2 is still important and index 3 is highlighted, so important entries come before
        // highlighted ones.
        assertEquals(1, first.get(2).getImportant());
        assertEquals(1, first.get(3).getHighlight());
        // Image addresses point at the server that answered, including its run-time port.
        assertTrue(first.get(0).getImageUrl().startsWith("http://localhost:" + server.getPort() + "/img/"));
        Set<Integer> ids = new HashSet<Integer>();
        for (Register r : first) ids.add(r.getRegisterid());
        for (Register r : second) ids.add(r.getRegisterid());
        // 13 distinct ids over 10 + 3 rows shows that the two pages do not overlap.
        assertEquals(13, ids.size());
    }

    @Test
    public void searchFiltersByCatalogCountryTextAndAuthorizationSortedByName() throws Exception {
        SearchData.CategoryId = 2;
        SearchData.CatalogId = 1;
        SearchData.CountryId = 1;
        SearchData.SearchText = "AUTOSERVIS";
        SearchData.IsAuthorized = true;
        SearchData.SortCode = "Name_asc";
        // The upper-case text still matches "Kúpeľný autoservis", so matching ignores case; the
        // four hits come back in name order.
        assertEquals("Autoservis Novák,Autoservis Trnava,Autoservis Žilina,Kúpeľný autoservis", names(registers(1)));
    }

    @Test
    public void detailCarriesBrandsServicesAndCategories() throws Exception {
        method = null;
        Register r = (Register) await(proxy.GetRegisterAsynch(101, 2, 1)).data;

        assertEquals("GetRegister", method);
        assertEquals("Autoservis Novák", r.getName());
        // getImageUrls holds several addresses separated by semicolons, three here.
        assertEquals(3, r.getImageUrls().split(";").length);
        assertEquals("Škoda", r.Brands.get(0).getBrandName());
        // Six service attributes, from section "Opravy" first to "Pneuservis" last.
        assertEquals(6, r.Attributes.size());
        assertEquals("Opravy", r.Attributes.get(0).getSectionName());
        assertEquals("Pneuservis", r.Attributes.get(5).getSectionName());
        assertEquals(2, r.Categories.size());
        assertEquals("Pneuservisy", r.Categories.get(1).getCategory());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void codeListsFollowTheirParentAndTheCatalogSentAsRefId3() throws Exception {
        // Each row: method name, parent id, name of the reference field, catalog value passed
        // last, and the expected names in order.
        Object[][] lists = {
                {"GetCLPartnerCategories", 0, "", 0, "Autoservisy,Pneuservisy,Odťahové služby,Autoumyvárne,Autodiely,Pneumatiky a disky"},
                {"GetCLPartnerCountries", 0, "", 150, "Slovensko"},
                {"GetCLPartnerRegions", 1, "", 50, "Bratislavský"},
                {"GetCLPartnerDistricts", 2, "", 0, "Trnava,Piešťany"},
                {"GetCLPartnerCities", 2, "", 0, "Senec,Ivanka pri Dunaji"},
                {"GetCLPartnerBrands", 7, "CityId", 150, "Renault,Hyundai"}};
        for (Object[] list : lists) {
            method = null;
            ProxyRetVal r = await(proxy.GetCodelistAsync((String) list[0], (Integer) list[1], (String) list[2], "", 0,
                    (Integer) list[3]));
            assertEquals(list[0], method);
            StringBuilder b = new StringBuilder();
            for (CodeListItem item : (ArrayList<CodeListItem>) r.data) b.append(b.length() > 0 ? "," : "").append(item.getName());
            assertEquals(list[4], b.toString());
            // count always matches the number of items decoded.
            assertEquals(r.count, ((ArrayList<CodeListItem>) r.data).size());
        }
    }

    @Test
    public void unknownPartnerAndServerDownEndInTheErrorPath() throws Exception {
        method = null;
        // An unknown id still answers under GetRegister, but with state -1 and no data rather than
        // through the Error path.
        ProxyRetVal r = await(proxy.GetRegisterAsynch(999, 2, 1));
        assertEquals("GetRegister", method);
        assertEquals(-1, r.state);
        assertNull(r.data);

        // With the server gone the call fails to connect, and the listener gets "Error" with the
        // failed method's name as its data.
        server.stop();
        method = null;
        r = await(proxy.GetRegistersAsynch(1, 0));
        assertEquals("Error", method);
        assertEquals("GetRegisters", r.data);
    }
}
