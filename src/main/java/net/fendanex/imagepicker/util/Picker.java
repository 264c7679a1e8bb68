package net.fendanex.imagepicker.util;

import net.fendanex.imagepicker.model.ImageEntry;

import java.util.ArrayList;

/**
 * A multi-image pick session. Screens that take its result implement PickListener.
 */
public class Picker {

    public interface PickListener {
        /**
         * The photos picked, in the order they were picked.
         */
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        /**
         * The session was closed without any pick.
         */
        void onCancel();
    }
}
