package net.fendanex.imagepicker.ui;

import androidx.appcompat.app.AppCompatActivity;

import net.fendanex.imagepicker.model.ImageEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Owner of the current pick session. Its picks live in the static sCheckedImages, in pick order,
 * so every screen of the session (album pager MomsViewPaperActivity) adds to and removes from the
 * same list. ImageEntry compares by path, so a pick survives an album reload.
 */
public class PickerActivity extends AppCompatActivity {

    public static final List<ImageEntry> sCheckedImages = new ArrayList<>();
}
