/*
 * Handles UI update messages by their what code. Code 1 shows the bundled "lyric" text and scrolls
 * the lyrics view back to the top. Code 2 shows the cover bitmap.
 */
package com.quatetor.mtoolb;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 更新TextView的Handler
 */
final class MusicHandler extends Handler {
	MusicHandler(MusicActivity activity) {
		this.activity = activity;
	}

	final MusicActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String lrc = bundle.getString("lyric");
		switch (msg.what) {
		case 1: // 更新歌词显示
			activity.lyricText.setText(lrc);
			activity.lyricScroll.scrollTo(0, 0);
			break;
		case 2: // 更新专辑封面
			try {
				String cover = bundle.getString("cover");
				// The literal text "null" means there is no cover, so the built-in default image
				// is used. Any failure while loading leaves the current image in place.
				if (!cover.equals("null")) {
					Bitmap bitmap = MusicActivity.loadBitmap(cover);
					activity.coverImage.setImageBitmap(bitmap);
				} else
					// 默认专辑封面
					activity.coverImage.setImageResource(R.drawable.play_pic_default);
			} catch (Exception e) {
			}
			break;
		}
	}
}
