/*
 * Lets the user pick an avatar from a grid of drawable images and hands the pick back to the
 * calling activity as a result. The grid's adapter builds one image cell per entry in avatarIds. A
 * tap stores that entry's drawable resource id and then goes through onBackPressed, which is also
 * where a plain Back press ends up. Both paths return the "id" extra, with RESULT_OK only after a
 * tap.
 */
package com.renlania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class SelectAvatarActivity extends AppCompatActivity {

    /**
     * Feeds the grid from avatarIds. The click listener reads the array directly by position, so
     * getItem and getItemId play no part in the choice.
     */
    final class AvatarAdapter extends BaseAdapter {
        private Context context;

        AvatarAdapter(Context context) {
            this.context = context;
        }

        public final int getCount() {
            return avatarIds.length;
        }

        public final Object getItem(int position) {
            return null;
        }

        public final long getItemId(int position) {
            return 0;
        }

        /**
         * New cells are 250 by 250 pixels, center-cropped, with 8 pixels of padding. A recycled
         * cell keeps that setup and only gets a new image, which must be set on both paths or the
         * cell would show a stale picture.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new GridView.LayoutParams(250, 250));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageResource(avatarIds[position]);
            return imageView;
        }

        /**
         * Order here is grid order: position 0 is the first entry.
         */
        Integer[] avatarIds = {
                R.drawable.avatars_man_1,
                R.drawable.avatars_man_2,
                R.drawable.avatars_man_3,
                R.drawable.avatars_man_4,
                R.drawable.avatars_man_5,
                R.drawable.avatars_woman_1,
                R.drawable.avatars_woman_2,
                R.drawable.avatars_woman_3,
                R.drawable.avatars_woman_4,
                R.drawable.avatars_woman_5,
                R.drawable.starwars_bb_8,
                R.drawable.starwars_boba_fett,
                R.drawable.starwars_c_3po,
                R.drawable.starwars_chewbacca,
                R.drawable.starwars_darth_maul,
                R.drawable.starwars_darth_vader,
                R.drawable.starwars_princess_amidala,
                R.drawable.starwars_r2_d2,
                R.drawable.starwars_royal_guard,
                R.drawable.starwars_stormtrooper,
                R.drawable.starwars_the_emperor,
                R.drawable.starwars_yoda
        };
    }

    /**
     * Set by a grid tap; it decides between RESULT_OK and RESULT_CANCELED.
     */
    boolean itemChosen = false;
    /**
     * Drawable resource id of the picked avatar, not its grid position; it stays -1 when Back is
     * pressed with no pick.
     */
    int chosenId = -1;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("id", chosenId);
        // The intent is sent either way, so a caller that gets RESULT_CANCELED still receives id
        // -1.
        setResult(itemChosen ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_avatar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final GridView gridView = (GridView) findViewById(R.id.gridView_avatar);
        final AvatarAdapter adapter = new AvatarAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemChosen = true;
                // Stores the resource id, not the position. For example, a tap on the sixth cell
                // (position 5) yields R.drawable.avatars_woman_1.
                chosenId = adapter.avatarIds[position];
                onBackPressed();
            }
        });
    }
}
