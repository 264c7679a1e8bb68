// Stand-in for Universal Image Loader (old 1.6-era API): FailReason, only the values this stand-in reports.
package com.nostra13.universalimageloader.core.assist;

public enum FailReason {
    /** The image could not be fetched or decoded. */
    IO_ERROR
}
