/*
 * Runs the field-sales agent's jobs with the server started for "agent". The first test follows a
 * full day: route areas and customer tags are synced, route visits are downloaded, a failed call
 * is recorded locally and then sent, and the download and upload times are stamped. The other
 * tests check that a tag sync drops tags of zip codes no longer assigned, and that visited rows
 * survive a new download while earlier days' tags are removed. They also check that saving a
 * profile twice keeps one row, and that a fetched customer is served from local storage until
 * DeleteAll.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.AgentProfileData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerTaggingData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerVisitData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.EmployeeRouteAreaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The field sales app's jobs (route areas, customer tags, route visits and call results, agent
 * profile, customers) through the managers, against the stand-in server on its sample data
 * (stubs/data/apps.json); these managers have no screen in the shop, so this test is their caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FieldSalesJobsTest extends ManagerJobs {
    @Before
    public void start() throws Exception {
        serve("agent");
    }

    /**
     * Collects each tag's fCallId in list order for whole-list comparisons.
     */
    private static List<String> fCallIds(List<CustomerTaggingData> tags) {
        List<String> ids = new ArrayList<>();
        for (CustomerTaggingData t : tags)
            ids.add(t.fCallId);
        return ids;
    }

    /**
     * Builds a tag named after its call id with updated set to now; callers overwrite updated for
     * earlier-day cases.
     */
    private static CustomerTaggingData tag(String fCallId, String zipcode) {
        CustomerTaggingData t = new CustomerTaggingData();
        t.fCallId = fCallId;
        t.zipcode = zipcode;
        t.custName = "Toko " + fCallId;
        t.updated = new Date();
        return t;
    }

    @Test
    public void anAgentSyncsItsRouteVisitsAStoreAndTheServerListsTheCallResult() throws Exception {
        EmployeeRouteAreaManager areas = new EmployeeRouteAreaManager(app);
        // Areas are saved before the tag sync; the second test shows that GetSyncCustomerTagList
        // also replaces these areas and drops tags outside them.
        areas.SaveEmployeeRouteAreaData(areas.GetEmployeeRouteAreaDataFromServer());
        CustomerTaggingManager tags = new CustomerTaggingManager(app);
        tags.GetSyncCustomerTagList();
        LastSyncTimeManager sync = new LastSyncTimeManager(app);
        // Before any SaveLastDownloadTime, the formatted time is an empty string.
        assertEquals("", sync.GetLastDownloadTimeString("HH:mm"));
        sync.SaveLastDownloadTime();
        // After the sync, only FC02 is tagged under zip code 40141.
        assertEquals(List.of("FC02"), fCallIds(tags.GetCustomerTaggingDataListLocally("40141")));

        // The closed visit goes to the visit table, the open one becomes a tag to call on.
        AgentRouteManager route = new AgentRouteManager(app);
        route.SaveCustomerVisitDataListToLocal(route.GetCustomerVisitDataListFromServer());
        assertEquals("CU01", route.GetAgentRouteVisitDataListFromLocal().get(0).custId);
        // The open visit is read back as tag "FC03".
        CustomerTaggingData store = tags.GetCustomerTaggingDataLocally("FC03");
        assertEquals("Toko Berkah", store.custName);

        // The call fails for a reason of the server's list; it is kept locally, then sent.
        String reason = route.GetFailReasonFromServer("FCALL").get(0).szReasonId;
        // The server call also stores the reasons locally, so the first local reason matches the
        // first one fetched.
        assertEquals(reason, route.GetFailReasonListFromLocal("FCALL").get(0).szReasonId);
        store.failReasonId = reason;
        store.isVisited = 1;
        // The tag is marked visited with the reason before this local save, and the visited count
        // then reads 1.
        tags.SaveCustTaggingToLocalFromAgent(store, false);
        assertEquals(Integer.valueOf(1), route.GetTotalVisitedData());
        route.UpdateFailedFcallToServer(store);
        // The failed call is sent first; saving the tag to the server then returns its fCallId.
        assertEquals("FC03", tags.SaveCustomerTaggingDataToServer(store));
        sync.SaveLastUploadTime();

        List<CustomerTaggingData> listed = tags.GetCustomerTaggingDataListFromServer("40141");
        // The server now lists only FC03 under 40141, carrying the reason and the visited flag
        // that were sent.
        assertEquals(List.of("FC03"), fCallIds(listed));
        assertEquals(reason, listed.get(0).failReasonId);
        assertEquals(1, listed.get(0).isVisited);
        // With an upload time saved, "HH:mm" yields five characters, e.g. "09:05".
        assertEquals(5, sync.GetLastUploadTimeString("HH:mm").length());
    }

    @Test
    public void aSyncDropsTheTagsOfZipCodesTheServerNoLongerAssigns() throws Exception {
        EmployeeRouteAreaManager areas = new EmployeeRouteAreaManager(app);
        EmployeeRouteAreaData old = new EmployeeRouteAreaData();
        old.zipcode = "40199";
        areas.SaveEmployeeRouteAreaData(List.of(old));
        CustomerTaggingManager tags = new CustomerTaggingManager(app);
        // A local tag in 40199, a zip code assigned only locally, which the server's sync does not
        // return.
        tags.SaveCustTaggingToLocal(tag("FC09", "40199"), false);

        tags.GetSyncCustomerTagList();

        // Both the tag and its status row are gone after the sync.
        assertNull(tags.GetCustomerTaggingDataLocally("FC09"));
        assertNull(tags.GetCustomerTagStatusDataLocally("FC09"));
        List<String> zips = new ArrayList<>();
        for (EmployeeRouteAreaData a : areas.GetEmployeeRouteAreaDataListLocally())
            zips.add(a.zipcode);
        // The local areas are replaced by the server's two zip codes.
        assertEquals(List.of("40132", "40141"), zips);
    }

    @Test
    public void visitedRowsOutliveADownloadAgainAndEarlierDaysAreDropped() throws Exception {
        AgentRouteManager route = new AgentRouteManager(app);
        CustomerTaggingManager tags = new CustomerTaggingManager(app);
        List<CustomerVisitData> visits = route.GetCustomerVisitDataListFromServer();
        for (CustomerVisitData v : visits)
            v.isVisited = 1;
        // Every downloaded visit is marked visited and saved; a second download of the same visits
        // is saved over them next.
        route.SaveCustomerVisitDataListToLocal(visits);

        route.SaveCustomerVisitDataListToLocal(route.GetCustomerVisitDataListFromServer());
        // The fresh download does not reset the visited flag on the visit CU01 or the tag FC03, so
        // the visited total counts both.
        assertEquals(1, route.GetCustomerVisitDataFromLocal("CU01").isVisited);
        assertEquals(1, tags.GetCustomerTaggingDataLocally("FC03").isVisited);
        assertEquals(Integer.valueOf(2), route.GetTotalVisitedData());

        CustomerTaggingData yesterday = tag("FC08", "40132");
        // 24 × 3600 × 1000 = 86,400,000 ms, one day before now, computed as a long.
        yesterday.updated = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        tags.SaveCustTaggingToLocal(yesterday, true);
        // Removes rows of earlier days: yesterday's FC08 goes, while today's FC03 and CU01 stay.
        route.DeleteAllPastLocalData();
        assertNull(tags.GetCustomerTaggingDataLocally("FC08"));
        assertNotNull(tags.GetCustomerTaggingDataLocally("FC03"));
        assertNotNull(route.GetCustomerVisitDataFromLocal("CU01"));
    }

    @Test
    public void aProfileSavedAgainReplacesItsRowAndItsImageComesBackFromTheServer() throws Exception {
        AgentProfileManager profiles = new AgentProfileManager(app);
        AgentProfileData profile = new AgentProfileData();
        profile.meId = "E01";
        profile.zipcode = "40132";
        profile.personImage = "iVBORw0KGgo=";
        profiles.SaveAgentProfileDataToLocal(profile);
        profile.zipcode = "40141";
        profiles.SaveAgentProfileDataToLocal(profile);

        // Queries AGENT_PROFILE directly to count rows: two saves for meId "E01" leave one row
        // holding the second zip code.
        List<AgentProfileData> rows = Manager.GetInstanceDbClient(app, new ManagerSetup())
                .Query(AgentProfileData.class, "SELECT * FROM AGENT_PROFILE");
        assertEquals(1, rows.size());
        assertEquals("E01", rows.get(0).meId);
        assertEquals("40141", rows.get(0).zipcode);

        profiles.SaveAgentProfileDataToServer(profile);
        // After the profile is saved to the server, its image is read back from the server
        // unchanged.
        assertEquals("iVBORw0KGgo=", profiles.GetAgentProfileImageFromServer().personImage);
    }

    @Test
    public void aCustomerIsFetchedOnceAndItsDepositIsTheSumOfItsAmounts() throws Exception {
        CustomerManager customers = new CustomerManager(app);
        CustomerData c = customers.GetCustomer("CU01");
        assertEquals("Warung Bu Ani", c.name);
        c.name = "Warung Bu Ani 2";
        customers.SaveCustomer(c);
        // The edited name comes back after SaveCustomer, so this read is served from the local
        // copy.
        assertEquals("Warung Bu Ani 2", customers.GetCustomer("CU01").name);
        customers.DeleteAll();
        // After DeleteAll the server's original name returns, so the local copy was removed and
        // the customer fetched again.
        assertEquals("Warung Bu Ani", customers.GetCustomer("CU01").name);

        assertEquals(37500, customers.GetDepositById("CU01"), 0);
        // An unknown customer gives a deposit of 0 rather than an error.
        assertEquals(0, customers.GetDepositById("CU09"), 0);
    }
}
