package com.dorvitra.whatsdelete.helper;

import com.dorvitra.whatsdelete.model.helper.MediaData;

import java.util.Comparator;

/**
 * Orders by caption, descending. Both captions must be non-null.
 */
class EffectManager$1 implements Comparator<MediaData> {


  @Override
  public int compare(final MediaData lhs, final MediaData rhs) {
    return rhs.getCaption().compareTo(lhs.getCaption());
  }
}
