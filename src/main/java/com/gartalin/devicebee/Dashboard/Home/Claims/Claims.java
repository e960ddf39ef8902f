/*
 * Claims menu screen. It inflates its layout, mirrors the back arrow when the stored language is
 * Arabic, and wires the back arrow and GoTo buttons. It then fills a vertical RecyclerView with
 * three ClaimListData rows through ClaimCustomAdapter. Both the back arrow and the system back
 * action start DashboardActivity.
 */
package com.gartalin.devicebee.Dashboard.Home.Claims;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.Dashboard.DashboardActivity;
import com.gartalin.devicebee.Dashboard.GoTo.GoTo;
import com.gartalin.devicebee.R;

public class Claims extends AppCompatActivity {
    ImageView backArrow, goTo;
    String Blang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claims);

        backArrow = findViewById(R.id.backArrow);

        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        // A missing "language" preference yields the empty string, so equals below never throws
        // and the arrow keeps its default direction.
        Blang = prefs.getString("language", "");

        if (Blang.equals("ar"))
        {
            // Flipping the arrow around the Y axis makes it point the other way for right-to-left
            // reading.
            backArrow.setRotationY(180);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the dashboard without calling finish(), so this activity is not closed
                // here.
                Intent intent = new Intent(Claims.this,DashboardActivity.class);
                startActivity(intent);
            }
        });

        goTo = findViewById(R.id.goTo);
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Claims.this, GoTo.class);
                // The "from" extra carries "claims" to GoTo as the launching screen's tag.
                intent.putExtra("from", "claims");
                startActivity(intent);
            }
        });

        // Array order sets row order. The row titles come from string resources, and
        // ClaimCustomAdapter matches their text against fixed labels to choose what each tap
        // opens.
        ClaimListData[] claimListData = new ClaimListData[]{
                new ClaimListData(getString(R.string.claim_submission), "" + getString(R.string.view_your_claim_submission_here), R.drawable.ic_claims_submission),
                new ClaimListData(getString(R.string.claim_tracking), "" + getString(R.string.view_your_claim_tracking_here), R.drawable.ic_claim_tracking),
                new ClaimListData(getString(R.string.claim_experience), "" + getString(R.string.track_pre_approval_claims), R.drawable.ic_claims_experence)

        };

        RecyclerView recyclerView = findViewById(R.id.claim_recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {


                super.onDraw(c, parent, state);
            }
        }) ;
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ClaimCustomAdapter adapter = new ClaimCustomAdapter(claimListData);
        // The list is a fixed array that never changes after this point, so the RecyclerView's
        // size does not depend on its content.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity first; the dashboard is then started as a
        // new launch.
        super.onBackPressed();
        Intent intent = new Intent(Claims.this, DashboardActivity.class);
        startActivity(intent);
    }

}
