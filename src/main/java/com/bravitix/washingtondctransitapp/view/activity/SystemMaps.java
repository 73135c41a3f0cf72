/*
 * Shows one of three transit map screens inside fragment_container, chosen with three tab-like
 * text views, and starts on the metro PDF view. Each tap colours the tapped tab red and the other
 * two with the accent colour. It then replaces the container's content with a new fragment of the
 * matching type, tagged and pushed onto the back stack under that fragment's simple class name. As
 * a result, Back steps through earlier map choices before it leaves the screen. Two of the
 * fragments get the PDF file name under the argument key "page". The home area simply finishes the
 * activity.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.fragment.PdfFragment;
import com.bravitix.washingtondctransitapp.view.fragment.PdfRendererBasicFragment;
import com.bravitix.washingtondctransitapp.view.fragment.SystemMapFragment;

public class SystemMaps extends AppCompatActivity {

    TextView tv_title;
    RelativeLayout rl_notification, rl_home;
    TextView servicem, subwaym, systemm;

    boolean isLoaded = false;
    boolean isLoadedDef = false;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_system_maps);

        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_notification = (RelativeLayout) findViewById(R.id.rl_notification);
        rl_home = (RelativeLayout) findViewById(R.id.rl_home);

        tv_title.setText("DC Maps");

        // This screen has no notification action, so that header area is removed from the layout
        // rather than just hidden.
        rl_notification.setVisibility(View.GONE);

        servicem = (TextView) findViewById(R.id.servicem);
        subwaym = (TextView) findViewById(R.id.subwaym);
        systemm = (TextView) findViewById(R.id.systemm);

        // The home area closes this activity and does not open another screen.
        rl_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        servicem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same three colour calls run in every tab handler, with only the red one
                // moving, so only one tab looks selected at a time.
                Utils.e("55", "");

                servicem.setBackgroundColor(getResources().getColor(R.color.red));
                subwaym.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                systemm.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                // A new fragment is built on each tap, so tapping the same tab twice stacks two
                // entries with the same tag on the back stack.
                PdfRendererBasicFragment fragment = new PdfRendererBasicFragment();

                // Pass the PDF file name in the bundle
                Bundle args = new Bundle();

                // The key "page" must match the one the fragment reads, and the file name must
                // match an asset the fragment can open.
                args.putString("page", "metro.pdf");
                fragment.setArguments(args);

                // Add fragment to the activity's container layout
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            }
        });
        subwaym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.e("62", "");

                servicem.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                subwaym.setBackgroundColor(getResources().getColor(R.color.red));
                systemm.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                // PdfFragment shows subway_map.pdf.
                PdfFragment fragment = new PdfFragment();
                // Unlike the other two tabs, no arguments bundle is passed, so this fragment picks
                // its document by itself.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();

            }
        });
        systemm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.e("62", "");

                servicem.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                subwaym.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                systemm.setBackgroundColor(getResources().getColor(R.color.red));
                SystemMapFragment fragment = new SystemMapFragment();

                Bundle args = new Bundle();
                // The system map tab passes a different file under the same "page" key that the
                // metro tab uses.
                args.putString("page", "page_1.pdf");
                fragment.setArguments(args);

                // Add fragment to the activity's container layout
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();

            }
        });

        // The metro PDF fragment is shown on start, so the screen is never empty before a tab is
        // tapped; the servicem tab shows it again. It is not on the back stack, so Back from it
        // leaves the screen, and a recreated screen keeps the fragments it restores.
        PdfRendererBasicFragment fragment = new PdfRendererBasicFragment();

        // Pass the PDF file name in the bundle
        Bundle args = new Bundle();

        args.putString("page", "metro.pdf");
        fragment.setArguments(args);

        // Add fragment to the activity's container layout
        if (savedInstanceState == null)
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                .commit();



    }

}
