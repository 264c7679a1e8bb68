/*
 * Abstract base for banner data kept as files in a directory, with a shared comparator that orders
 * instances by their sort string.
 */
package activity.utility.common;

import android.content.Context;

import java.text.Collator;
import java.util.Comparator;

public abstract class IBannerData {

	public static final Comparator<IBannerData> myComparator = new Comparator<IBannerData>() {

		// Collator compares getSortData values by the default locale's rules rather than by raw
		// character codes.
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(IBannerData obj1, IBannerData obj2) {
			return collator.compare(obj1.getSortData(), obj2.getSortData());
		}

	};

	public abstract void load(Context context);

	public abstract void deleteAll();

	public abstract String[] getFileNames();

	public abstract String[] getFilePath();

	public abstract String getSortData();

}
