/*
 * Callback handed the tapped item's View, from which callers read that row's fields.
 */
package com.renlania;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View view);
}
