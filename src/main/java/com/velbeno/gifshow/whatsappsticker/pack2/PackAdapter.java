package com.velbeno.gifshow.whatsappsticker.pack2;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.f.a.k;
import com.raizlabs.android.dbflow.f.a.n;
import com.raizlabs.android.dbflow.f.a.o;
import com.raizlabs.android.dbflow.f.a.q;
import com.raizlabs.android.dbflow.f.c.h;
import com.raizlabs.android.dbflow.g.b.g;
import com.raizlabs.android.dbflow.g.b.i;
import com.raizlabs.android.dbflow.g.b.j;
import com.raizlabs.android.dbflow.g.f;

/**
 * Maps StickerPack to the `pack` table. Column names and model fields do not line up by name:
 * readonly holds isRemote, need_refresh holds enabled, used_to_added holds readonly, cover holds
 * contentUrl, remote_source holds coverUrl. Reads and writes use the same pairing, so change both
 * together.
 */
public final class PackAdapter extends f<StickerPack> {
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<Long> ID = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "id");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<Long> PACKAGE_ID = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "package_id");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<String> NAME = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "name");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<String> COVER = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "cover");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<String> STICKER = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "sticker");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<Boolean> READONLY = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "readonly");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<Boolean> NEED_REFRESH = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "need_refresh");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<String> REMOTE_SOURCE = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "remote_source");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<Long> UPDATE_TIME = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "update_time");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<String> PREVIEWS = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "previews");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<Boolean> USED_TO_ADDED = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "used_to_added");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<String> AUTHOR = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "author");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<Long> SIZE = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "size");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<Boolean> AUTO_PUBLIC = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "auto_public");
	public static final com.raizlabs.android.dbflow.f.a.a.b_2<String> TAGS = new com.raizlabs.android.dbflow.f.a.a.b_2<>(StickerPack.class, "tags");
	/**
	 * Same order as the columns in the CREATE TABLE statement.
	 */
	public static final com.raizlabs.android.dbflow.f.a.a.a_2[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.f.a.a.a_2[]{ID, PACKAGE_ID, NAME, COVER, STICKER, READONLY, NEED_REFRESH, REMOTE_SOURCE, UPDATE_TIME, PREVIEWS, USED_TO_ADDED, AUTHOR, SIZE, AUTO_PUBLIC, TAGS};

	@Override
	public final void a(g wrapper, StickerPack model) {
		// Binds positions 1–14, matching the 14 placeholders of the INSERT without id in m().
		bindValues(wrapper, model, 0);
	}

	@Override
	public final void a(j cursor, StickerPack model) {
		model.rowId = cursor.b("id");
		model.packageId = cursor.b("package_id");
		// The "" default matches the "" written for a null name, so a null name is read back as
		// ""; sticker and previews behave the same way.
		model.name = cursor.a("name", "");
		model.contentUrl = cursor.a("cover");
		model.localImgs = cursor.a("sticker", "");
		// A missing or NULL boolean column reads as false. A missing or NULL size reads as 0.
		int index = cursor.getColumnIndex("readonly");
		if (index != -1 && !cursor.isNull(index)) {
			model.isRemote = cursor.a(index);
		} else {
			model.isRemote = false;
		}

		index = cursor.getColumnIndex("need_refresh");
		if (index != -1 && !cursor.isNull(index)) {
			model.enabled = cursor.a(index);
		} else {
			model.enabled = false;
		}

		model.coverUrl = cursor.a("remote_source");
		model.updatedTime = cursor.b("update_time");
		model.remoteImgs = cursor.a("previews", "");
		index = cursor.getColumnIndex("used_to_added");
		if (index != -1 && !cursor.isNull(index)) {
			model.readonly = cursor.a(index);
		} else {
			model.readonly = false;
		}

		model.author = cursor.a("author");
		index = cursor.a.getColumnIndex("size");
		if (index != -1 && !cursor.a.isNull(index)) {
			model.size = cursor.a.getLong(index);
		} else {
			model.size = 0L;
		}

		index = cursor.getColumnIndex("auto_public");
		if (index != -1 && !cursor.isNull(index)) {
			model.autoPublic = cursor.a(index);
		} else {
			model.autoPublic = false;
		}

		model.tags = cursor.a("tags");
	}

	@Override
	public final void a(StickerPack model, Number id) {
		// Stores the id given for the new row back on the model.
		model.rowId = id.longValue();
	}

	@Override
	public final boolean a(StickerPack model) {
		boolean result = super.a(model);
		// Runs after super.a so g() gets the rowId as it stands once that call returns.
		this.g().a(model.rowId, model);
		return result;
	}

	@Override
	public final boolean a(StickerPack model, i databaseStatement) {
		// A rowId of 0 or less is treated as not stored and skips the query. Otherwise the method
		// counts rows with this id.
		if (model.rowId > 0L) {
			com.raizlabs.android.dbflow.f.a.a.a_2[] accessors = new com.raizlabs.android.dbflow.f.a.a.a_2[0];
			long count = (new q(k.a(accessors))).a(StickerPack.class).a(new o[]{getPrimaryConditionClause(model)}).a(databaseStatement);
			return count > 0L;
		} else {
			return false;
		}
	}

	@Override
	public final long b(StickerPack model) {
		long result = super.b(model);
		this.g().a(model.rowId, model);
		return result;
	}

	@Override
	public final void b(g wrapper, StickerPack model) {
		// Positions 1–15 follow the SET list of o(), and 16 fills its WHERE `id`=?, for 16
		// placeholders in all.
		wrapper.a(1, model.rowId);
		wrapper.a(2, model.packageId);
		if (model.name != null) {
			wrapper.a(3, model.name);
		} else {
			wrapper.a(3, "");
		}

		wrapper.b(4, model.contentUrl);
		if (model.localImgs != null) {
			wrapper.a(5, model.localImgs);
		} else {
			wrapper.a(5, "");
		}

		// Booleans are stored as 1 or 0.
		wrapper.a(6, model.isRemote ? 1L : 0L);
		wrapper.a(7, model.enabled ? 1L : 0L);
		wrapper.b(8, model.coverUrl);
		wrapper.a(9, model.updatedTime);
		if (model.remoteImgs != null) {
			wrapper.a(10, model.remoteImgs);
		} else {
			wrapper.a(10, "");
		}

		wrapper.a(11, model.readonly ? 1L : 0L);
		wrapper.b(12, model.author);
		wrapper.a(13, model.size);
		wrapper.a(14, model.autoPublic ? 1L : 0L);
		wrapper.b(15, model.tags);
		wrapper.a(16, model.rowId);
	}

	@Override
	public final Number c(StickerPack model) {
		return model.rowId;
	}

	@Override
	public final void c(g wrapper, StickerPack model) {
		// The id goes at position 1, then bindValues with start 1 fills 2–15, for the 15
		// placeholders of n().
		wrapper.a(1, model.rowId);
		bindValues(wrapper, model, 1);
	}

	@Override
	public final n e(StickerPack model) {
		return getPrimaryConditionClause(model);
	}

	public PackAdapter(c_2 appDB) {
		super(appDB);
	}

	@Override
	public final Class<StickerPack> q() {
		return StickerPack.class;
	}

	@Override
	public final com.raizlabs.android.dbflow.f.d.b_2<StickerPack> i() {
		return new com.raizlabs.android.dbflow.f.d.a_2<StickerPack>();
	}

	@Override
	public final com.raizlabs.android.dbflow.f.c.i t() {
		return new h<StickerPack>(StickerPack.class);
	}

	@Override
	public final com.raizlabs.android.dbflow.f.c.c_2 s() {
		return new com.raizlabs.android.dbflow.f.c.g<StickerPack>(StickerPack.class);
	}

	@Override
	public final Object a(j cursor) {
		return cursor.getLong(cursor.getColumnIndex("id"));
	}

	@Override
	public final String[] e() {
		return new String[]{"`id`"};
	}

	// Binds every column except id; start is the index offset of the first bound column
	private static void bindValues(g wrapper, StickerPack model, int start) {
		// Example: start 0 puts packageId at 1 and tags at 14; start 1 puts them at 2 and 15.
		wrapper.a(start + 1, model.packageId);
		if (model.name != null) {
			wrapper.a(start + 2, model.name);
		} else {
			wrapper.a(start + 2, "");
		}

		wrapper.b(start + 3, model.contentUrl);
		if (model.localImgs != null) {
			wrapper.a(start + 4, model.localImgs);
		} else {
			wrapper.a(start + 4, "");
		}

		wrapper.a(start + 5, model.isRemote ? 1L : 0L);
		wrapper.a(start + 6, model.enabled ? 1L : 0L);
		wrapper.b(start + 7, model.coverUrl);
		wrapper.a(start + 8, model.updatedTime);
		if (model.remoteImgs != null) {
			wrapper.a(start + 9, model.remoteImgs);
		} else {
			wrapper.a(start + 9, "");
		}

		wrapper.a(start + 10, model.readonly ? 1L : 0L);
		wrapper.b(start + 11, model.author);
		wrapper.a(start + 12, model.size);
		wrapper.a(start + 13, model.autoPublic ? 1L : 0L);
		wrapper.b(start + 14, model.tags);
	}

	private static n getPrimaryConditionClause(StickerPack pack) {
		n result = n.h();
		result.a(ID.a(pack.rowId));
		return result;
	}

	@Override
	public final StickerPack a() {
		return new StickerPack();
	}

	@Override
	public final String b() {
		return "`pack`";
	}

	@Override
	public final String d() {
		return "id";
	}

	@Override
	public final boolean k() {
		return true;
	}

	@Override
	public final String l() {
		// SQLite assigns id through AUTOINCREMENT. Inserting a second row with an existing
		// package_id fails the statement instead of replacing the row.
		return "CREATE TABLE IF NOT EXISTS `pack`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `package_id` INTEGER UNIQUE ON CONFLICT FAIL, `name` TEXT, `cover` TEXT, `sticker` TEXT, `readonly` INTEGER, `need_refresh` INTEGER, `remote_source` TEXT, `update_time` INTEGER, `previews` TEXT, `used_to_added` INTEGER, `author` TEXT, `size` INTEGER, `auto_public` INTEGER, `tags` TEXT)";
	}

	@Override
	public final String m() {
		// This column order must match bindValues with start 0.
		return "INSERT INTO `pack`(`package_id`,`name`,`cover`,`sticker`,`readonly`,`need_refresh`,`remote_source`,`update_time`,`previews`,`used_to_added`,`author`,`size`,`auto_public`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String n() {
		return "INSERT INTO `pack`(`id`,`package_id`,`name`,`cover`,`sticker`,`readonly`,`need_refresh`,`remote_source`,`update_time`,`previews`,`used_to_added`,`author`,`size`,`auto_public`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String o() {
		return "UPDATE `pack` SET `id`=?,`package_id`=?,`name`=?,`cover`=?,`sticker`=?,`readonly`=?,`need_refresh`=?,`remote_source`=?,`update_time`=?,`previews`=?,`used_to_added`=?,`author`=?,`size`=?,`auto_public`=?,`tags`=? WHERE `id`=?";
	}
}
