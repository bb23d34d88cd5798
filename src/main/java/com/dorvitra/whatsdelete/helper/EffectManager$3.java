package com.dorvitra.whatsdelete.helper;

import com.dorvitra.whatsdelete.model.helper.MediaData;

import java.util.Comparator;

/**
 * Orders by caption, ascending, the same as EffectManager$2.
 */
class EffectManager$3 implements Comparator<MediaData> {
  EffectManager$3() {
  }

  @Override
  public int compare(final MediaData lhs, final MediaData rhs) {
    return lhs.getCaption().compareTo(rhs.getCaption());
  }
}
