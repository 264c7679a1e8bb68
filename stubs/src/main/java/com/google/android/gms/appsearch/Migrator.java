// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

public abstract class Migrator {
  public abstract GenericDocument onUpgrade(int currentVersion, int finalVersion, GenericDocument document);

  public abstract GenericDocument onDowngrade(int currentVersion, int finalVersion, GenericDocument document);
}
