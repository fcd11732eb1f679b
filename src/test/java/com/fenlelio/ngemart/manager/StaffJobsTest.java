/*
 * Each test starts the stub server for "shop" and sets the Android id. The first test signs in
 * twice in one run: first as the admin on the "admin" app id, then as an employee on "delman".
 * Each sign-in saves a new token, so the managers made after the second sign-in act for the
 * employee. The admin side approves an employee, sends an announcement and a push; the employee
 * side reads announcements, to-dos and installed apps. The second test signs in as no one and
 * checks that each save replaces a local copy instead of adding to it.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenlelio.ngemart.manager.interfaces.data.AnnouncementData;
import com.fenlelio.ngemart.manager.interfaces.data.EmployeeApprovalData;
import com.fenlelio.ngemart.manager.interfaces.data.InstalledAppsData;
import com.fenlelio.ngemart.manager.interfaces.data.PushMessageData;
import com.fenlelio.ngemart.manager.interfaces.data.TodoData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Staff and messaging, of the staff apps' managers: employee approval, shoppers,
 * announcements, pushes, to-dos and installed apps, as an admin's and an employee's app join them,
 * against the stand-in server on its sample data (stubs/data/apps.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StaffJobsTest extends ManagerJobs {
    @Before
    public void start() throws Exception {
        serve("shop");
        setAndroidId();
    }

    /** A staff sign-in: the token kept, then the user (with the server's public key) fetched. */
    private UserData signIn(String account, String appId) throws Exception {
        // The token is saved before Get, so the user fetched is the one just signed in.
        new TokenLocalManager(app).SaveNgToken(new UserManager(app).SignIn(account, appId).token, appId);
        return new UserManager(app).Get();
    }

    @Test
    public void anAdminApprovesAndAnnouncesThenTheEmployeesAppTakesItsMessages() throws Exception {
        UserData admin = signIn("admin@ngemart.example", "admin");
        EmployeeApprovalManager approvals = new EmployeeApprovalManager(app);
        assertTrue(approvals.GetAppIdList().contains("delman"));
        EmployeeApprovalData budi = approvals.GetEmployeeDataListByAppId("delman").get(0);
        budi.delmanStatus = 1;
        // Status 1 is submitted for the first delman employee and is read back in the next list
        // fetch.
        approvals.SubmitEmployeeApproval(budi);
        assertEquals(Integer.valueOf(1), approvals.GetEmployeeDataListByAppId("delman").get(0).delmanStatus);
        assertEquals("HO01", approvals.GetHeadOfficeWorkplaceData().wpId);
        assertEquals("Asep Hidayat", new NgEmployeeManager(app).GetShopperListForSettlement().get(0).name);

        AnnouncementManager announcements = new AnnouncementManager(app);
        AnnouncementData note = new AnnouncementData();
        note.employeeId = admin.id;
        note.appId = "delman";
        // The announcement targets the first workplace the server lists.
        note.workplaceId = announcements.GetWorkplaceListFromServer().get(0).wpId;
        note.message = "Gudang tutup pukul 15.00 hari ini.";
        announcements.SentAnnouncement(note);
        PushMessageData push = new PushMessageData();
        push.appId = "delman";
        push.message = note.message;
        new PushMessageManager(app).SendMessage(push);

        UserData employee = signIn("budi@ngemart.example", "delman");
        // A new AnnouncementManager is made after the employee's token is saved, and reading its
        // saved list back gives WP01 as the first workplace.
        announcements = new AnnouncementManager(app);
        announcements.SaveAnnouncementToLocalData(announcements.GetAnnouncementListFromServer(employee.id));
        assertEquals("WP01", announcements.GetAnnouncementListFromLocal().get(0).workplaceId);
        ToDoManager todos = new ToDoManager(app);
        TodoData todo = todos.GetToDoContentFromServer("TD01");
        // A to-do counts as new until UpdateTodoData stores it; fetched again, the same to-do is
        // no longer new.
        assertTrue(todos.CheckNewContent(todo));
        todos.UpdateTodoData(todo);
        assertFalse(todos.CheckNewContent(todos.GetToDoContentFromServer("TD01")));
        UserAppsManager apps = new UserAppsManager(app);
        apps.saveInstalledAppsDataListToLocal(List.of("com.example.maps", "com.example.fakegps"));
        apps.sendInstalledAppsDataListToServer(apps.getInstalledAppsDataListFromLocal());
        // Each locally saved package is checked against the server's blacklist, and of the two
        // saved only com.example.fakegps is on it.
        List<String> banned = new ArrayList<>();
        for (InstalledAppsData installed : apps.getInstalledAppsDataListFromLocal())
            if (apps.getBlacklistedAppsFromServer().contains(installed.packageName))
                banned.add(installed.packageName);
        assertEquals(List.of("com.example.fakegps"), banned);
    }

    @Test
    public void localCopiesHoldOnlyTheLastDownload() throws Exception {
        AnnouncementManager announcements = new AnnouncementManager(app);
        AnnouncementData a = new AnnouncementData(), b = new AnnouncementData();
        a.docId = "A1";
        b.docId = "B1";
        announcements.SaveAnnouncementToLocalData(List.of(a));
        // The second save replaces the first, and saving an empty list leaves nothing, which is
        // read back as null rather than an empty list.
        announcements.SaveAnnouncementToLocalData(List.of(b));
        assertEquals("B1", announcements.GetAnnouncementListFromLocal().get(0).docId);
        announcements.SaveAnnouncementToLocalData(List.of());
        assertNull(announcements.GetAnnouncementListFromLocal());

        ToDoManager todos = new ToDoManager(app);
        TodoData old = new TodoData(), newer = new TodoData();
        old.appId = newer.appId = "delman";
        // The two times differ by 3,600,000 ms, one hour, so newer is later than old; with newer
        // stored for delman, old is not new, but for the point app, where nothing is stored, it
        // is.
        old.updated = new Date(1709280000000L);
        newer.updated = new Date(1709283600000L);
        todos.UpdateTodoData(newer);
        assertFalse(todos.CheckNewContent(old));
        old.appId = "point";
        assertTrue(todos.CheckNewContent(old));

        UserAppsManager apps = new UserAppsManager(app);
        apps.saveInstalledAppsDataListToLocal(List.of("com.example.maps"));
        // The second save replaces the first, leaving a single row with the later package.
        apps.saveInstalledAppsDataListToLocal(List.of("com.example.mail"));
        assertEquals("com.example.mail", apps.getInstalledAppsDataListFromLocal().get(0).packageName);
        assertEquals(1, apps.getInstalledAppsDataListFromLocal().size());
    }
}
