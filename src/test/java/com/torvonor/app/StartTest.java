package com.torvonor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.torvonor.app.activities.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startRegistersTheDeviceAndShowsHomeFromTheServer() {
        MainActivity main = startApp();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1);
        assertEquals(1, server.registrations().size());
        assertTrue(home.getAdapter().getItemCount() > 1);
    }
}
