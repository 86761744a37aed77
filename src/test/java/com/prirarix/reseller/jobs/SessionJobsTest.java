package com.prirarix.reseller.jobs;

import com.prirarix.reseller.AppTestBase;
import com.prirarix.reseller.activities.DrawerActivity;
import com.prirarix.reseller.fragments.DashboardFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class SessionJobsTest extends AppTestBase {

    @Test
    public void resellerSignsInToDashboard() throws Exception {
        DrawerActivity drawer = signIn("reseller1");
        waitForText(drawer, "SLT-PO-1002");
        assertTrue(currentFragment(drawer) instanceof DashboardFragment);
    }
}
