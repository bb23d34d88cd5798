package com.dorvitra.whatsdelete.helper;

import com.dorvitra.whatsdelete.model.helper.MediaData;

import java.util.Comparator;

/**
 * Orders by caption, ascending. Both captions must be non-null.
 */
class EffectManager$2 implements Comparator<MediaData> {
  EffectManager$2() {
  }

  @Override
  public int compare(final MediaData lhs, final MediaData rhs) {
    return lhs.getCaption().compareTo(rhs.getCaption());
  }
}
