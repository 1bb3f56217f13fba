/*
 * Holds four values describing a folder of pictures, each set and read through plain accessors
 * with no checks.
 */
package com.telrefen.view.model;

import org.jetbrains.annotations.Nullable;

public final class ImageFolder {
   /**
    * The three string fields have no initializer, so they read as null until set, and their
    * setters accept null. numberOfPics starts at 0.
    */
   @Nullable
   private String FolderName;
   @Nullable
   private String path;
   @Nullable
   private String firstPic;
   private int numberOfPics;

   @Nullable
   public final String getFirstPic() {
      return this.firstPic;
   }

   public final void setFirstPic(@Nullable String firstPic) {
      this.firstPic = firstPic;
   }

   @Nullable
   public final String getFolderName() {
      return this.FolderName;
   }

   public final void setFolderName(@Nullable String folderName) {
      this.FolderName = folderName;
   }

   @Nullable
   public final String getPath() {
      return this.path;
   }

   public final void setPath(@Nullable String path) {
      this.path = path;
   }

   public final int getNumberOfPics() {
      return this.numberOfPics;
   }

   public final void setNumberOfPics(int numberOfPics) {
      this.numberOfPics = numberOfPics;
   }
}
