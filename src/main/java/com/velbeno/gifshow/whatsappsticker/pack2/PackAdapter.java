/*
 * Maps StickerPack objects to and from the `pack` table for the DBFlow ORM, supplying the schema,
 * the SQL texts, statement binding, cursor loading and caching. Three statement forms share one
 * binding helper: the id-less insert binds from the first position, the full insert puts the id
 * first and shifts the rest by one, and the update binds all fifteen columns and then the id again
 * for its WHERE. Loaded rows and the models passed to save and insert are kept in a SimpleMapCache
 * keyed by the id. Several columns fill fields with different names, so loadFromCursor and
 * bindValues must be edited together.
 */
package com.velbeno.gifshow.whatsappsticker.pack2;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.queriable.CacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.CacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.cache.SimpleMapCache;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PackAdapter extends ModelAdapter<StickerPack> {
	/**
	 * Typed column handles for building queries; each name must match the column text in
	 * getCreationQuery.
	 */
	public static final Property<Long> ID = new Property<>(StickerPack.class, "id");
	public static final Property<Long> PACKAGE_ID = new Property<>(StickerPack.class, "package_id");
	public static final Property<String> NAME = new Property<>(StickerPack.class, "name");
	public static final Property<String> COVER = new Property<>(StickerPack.class, "cover");
	public static final Property<String> STICKER = new Property<>(StickerPack.class, "sticker");
	public static final Property<Boolean> READONLY = new Property<>(StickerPack.class, "readonly");
	public static final Property<Boolean> NEED_REFRESH = new Property<>(StickerPack.class, "need_refresh");
	public static final Property<String> REMOTE_SOURCE = new Property<>(StickerPack.class, "remote_source");
	public static final Property<Long> UPDATE_TIME = new Property<>(StickerPack.class, "update_time");
	public static final Property<String> PREVIEWS = new Property<>(StickerPack.class, "previews");
	public static final Property<Boolean> USED_TO_ADDED = new Property<>(StickerPack.class, "used_to_added");
	public static final Property<String> AUTHOR = new Property<>(StickerPack.class, "author");
	public static final Property<Long> SIZE = new Property<>(StickerPack.class, "size");
	public static final Property<Boolean> AUTO_PUBLIC = new Property<>(StickerPack.class, "auto_public");
	public static final Property<String> TAGS = new Property<>(StickerPack.class, "tags");
	/**
	 * Fifteen handles in the same order as the columns in the CREATE TABLE text.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, PACKAGE_ID, NAME, COVER, STICKER, READONLY, NEED_REFRESH, REMOTE_SOURCE, UPDATE_TIME, PREVIEWS, USED_TO_ADDED, AUTHOR, SIZE, AUTO_PUBLIC, TAGS};

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, StickerPack model) {
		// Binds positions 1–14, matching the 14 placeholders of the INSERT without id in
		// getInsertStatementQuery().
		bindValues(statement, model, 0);
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, StickerPack model) {
		// getLongOrDefault yields 0 when the column is absent or NULL, and a rowId of 0 is what
		// exists() reports as not stored.
		model.rowId = cursor.getLongOrDefault("id");
		model.packageId = cursor.getLongOrDefault("package_id");
		// name, sticker and previews fall back to an empty string, matching the binders that write
		// an empty string for null; cover, remote_source, author and tags stay null when absent.
		model.name = cursor.getStringOrDefault("name", "");
		model.contentUrl = cursor.getStringOrDefault("cover");
		model.localImgs = cursor.getStringOrDefault("sticker", "");
		// Booleans are stored as 0/1 integers and read back as false when the column is absent or
		// NULL; the readonly column fills isRemote.
		int index = cursor.getColumnIndex("readonly");
		if (index != -1 && !cursor.isNull(index)) {
			model.isRemote = cursor.getBoolean(index);
		} else {
			model.isRemote = false;
		}

		// need_refresh fills enabled.
		index = cursor.getColumnIndex("need_refresh");
		if (index != -1 && !cursor.isNull(index)) {
			model.enabled = cursor.getBoolean(index);
		} else {
			model.enabled = false;
		}

		model.coverUrl = cursor.getStringOrDefault("remote_source");
		model.updatedTime = cursor.getLongOrDefault("update_time");
		model.remoteImgs = cursor.getStringOrDefault("previews", "");
		// used_to_added fills readonly.
		index = cursor.getColumnIndex("used_to_added");
		if (index != -1 && !cursor.isNull(index)) {
			model.readonly = cursor.getBoolean(index);
		} else {
			model.readonly = false;
		}

		model.author = cursor.getStringOrDefault("author");
		// size falls back to 0L when absent or NULL, so every loaded pack has a numeric size.
		index = cursor.getColumnIndex("size");
		if (index != -1 && !cursor.isNull(index)) {
			model.size = cursor.getLong(index);
		} else {
			model.size = 0L;
		}

		index = cursor.getColumnIndex("auto_public");
		if (index != -1 && !cursor.isNull(index)) {
			model.autoPublic = cursor.getBoolean(index);
		} else {
			model.autoPublic = false;
		}

		model.tags = cursor.getStringOrDefault("tags");
	}

	@Override
	public final void updateAutoIncrement(StickerPack model, Number id) {
		// Receives the key SQLite generated for the id-less INSERT, so rowId is set before
		// insert() adds the model to the cache.
		model.rowId = id.longValue();
	}

	@Override
	public final boolean save(StickerPack model) {
		boolean result = super.save(model);
		// Runs after super.save so the model cache gets the rowId as it stands once that call returns.
		getModelCache().addModel(model.rowId, model);
		return result;
	}

	@Override
	public final boolean exists(StickerPack model, DatabaseWrapper wrapper) {
		// A rowId of 0 or less returns false without a query; otherwise a COUNT over the primary
		// clause decides, so a pack with a positive id whose row was deleted reads as missing.
		if (model.rowId > 0L) {
			return new Select(Method.count()).from(StickerPack.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
		} else {
			return false;
		}
	}

	@Override
	public final long insert(StickerPack model) {
		// super.insert has already passed the generated id to updateAutoIncrement by this point,
		// so the cache key is the new rowId.
		long result = super.insert(model);
		getModelCache().addModel(model.rowId, model);
		return result;
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, StickerPack model) {
		// Positions 1–15 follow the SET list of getUpdateStatementQuery(), and 16 fills its
		// WHERE `id`=?, for 16 placeholders in all.
		statement.bindLong(1, model.rowId);
		statement.bindLong(2, model.packageId);
		// Null name, sticker and previews are written as empty strings, while cover,
		// remote_source, author and tags may be written as NULL.
		if (model.name != null) {
			statement.bindString(3, model.name);
		} else {
			statement.bindString(3, "");
		}

		statement.bindStringOrNull(4, model.contentUrl);
		if (model.localImgs != null) {
			statement.bindString(5, model.localImgs);
		} else {
			statement.bindString(5, "");
		}

		// Booleans become 1 or 0 for the INTEGER columns: isRemote goes to readonly, enabled to
		// need_refresh and, below, readonly to used_to_added.
		statement.bindLong(6, model.isRemote ? 1L : 0L);
		statement.bindLong(7, model.enabled ? 1L : 0L);
		statement.bindStringOrNull(8, model.coverUrl);
		statement.bindLong(9, model.updatedTime);
		if (model.remoteImgs != null) {
			statement.bindString(10, model.remoteImgs);
		} else {
			statement.bindString(10, "");
		}

		statement.bindLong(11, model.readonly ? 1L : 0L);
		statement.bindStringOrNull(12, model.author);
		statement.bindLong(13, model.size);
		statement.bindLong(14, model.autoPublic ? 1L : 0L);
		statement.bindStringOrNull(15, model.tags);
		statement.bindLong(16, model.rowId);
	}

	@Override
	public final Number getAutoIncrementingId(StickerPack model) {
		// The long rowId is autoboxed, so the ORM sees a Long.
		return model.rowId;
	}

	@Override
	public final void bindToStatement(DatabaseStatement statement, StickerPack model) {
		// The id goes at position 1, then bindValues with start 1 fills 2–15, for the 15
		// placeholders of getCompiledStatementQuery().
		statement.bindLong(1, model.rowId);
		bindValues(statement, model, 1);
	}

	public PackAdapter(DatabaseDefinition appDB) {
		super(appDB);
	}

	@Override
	public final Class<StickerPack> getModelClass() {
		return StickerPack.class;
	}

	@Override
	public final ModelCache<StickerPack> createModelCache() {
		// Entries are keyed by the Long id from getCachingColumnValueFromCursor and by the
		// autoboxed rowId in save and insert; both keys are Longs, so a row loaded later finds the
		// model saved earlier.
		return new SimpleMapCache<StickerPack>();
	}

	@Override
	public final SingleModelLoader<StickerPack> createSingleModelLoader() {
		return new CacheableModelLoader<StickerPack>(StickerPack.class);
	}

	@Override
	public final ListModelLoader<StickerPack> createListModelLoader() {
		return new CacheableListModelLoader<StickerPack>(StickerPack.class);
	}

	@Override
	public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
		// getColumnIndex returns -1 when the cursor has no id column, so queries feeding the
		// cacheable loaders need to select id.
		return cursor.getLong(cursor.getColumnIndex("id"));
	}

	@Override
	public final String[] getCachingColumns() {
		// Backtick-quoted to match the quoting used in the SQL strings.
		return new String[]{"`id`"};
	}

	// Binds every column except id; start is the index offset of the first bound column
	private static void bindValues(DatabaseStatement statement, StickerPack model, int start) {
		// Offsets 1 to 14 follow table column order after id, so with start 0 package_id lands
		// first and tags last.
		statement.bindLong(start + 1, model.packageId);
		if (model.name != null) {
			statement.bindString(start + 2, model.name);
		} else {
			statement.bindString(start + 2, "");
		}

		statement.bindStringOrNull(start + 3, model.contentUrl);
		if (model.localImgs != null) {
			statement.bindString(start + 4, model.localImgs);
		} else {
			statement.bindString(start + 4, "");
		}

		statement.bindLong(start + 5, model.isRemote ? 1L : 0L);
		statement.bindLong(start + 6, model.enabled ? 1L : 0L);
		statement.bindStringOrNull(start + 7, model.coverUrl);
		statement.bindLong(start + 8, model.updatedTime);
		if (model.remoteImgs != null) {
			statement.bindString(start + 9, model.remoteImgs);
		} else {
			statement.bindString(start + 9, "");
		}

		statement.bindLong(start + 10, model.readonly ? 1L : 0L);
		statement.bindStringOrNull(start + 11, model.author);
		statement.bindLong(start + 12, model.size);
		statement.bindLong(start + 13, model.autoPublic ? 1L : 0L);
		statement.bindStringOrNull(start + 14, model.tags);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(StickerPack pack) {
		// Matches on id alone, which is the key for exists() and for targeting one row.
		return OperatorGroup.clause().and(ID.eq(pack.rowId));
	}

	@Override
	public final StickerPack newInstance() {
		return new StickerPack();
	}

	@Override
	public final String getTableName() {
		// Returned with backticks so it can be placed straight into SQL text.
		return "`pack`";
	}

	@Override
	public final String getAutoIncrementingColumnName() {
		// Names the column whose generated value updateAutoIncrement receives after an id-less
		// insert.
		return "id";
	}

	@Override
	public final boolean cachingEnabled() {
		return true;
	}

	@Override
	public final String getCreationQuery() {
		// package_id is UNIQUE ON CONFLICT FAIL, so writing a package_id already held by another
		// row fails that statement; AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
		return "CREATE TABLE IF NOT EXISTS `pack`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `package_id` INTEGER UNIQUE ON CONFLICT FAIL, `name` TEXT, `cover` TEXT, `sticker` TEXT, `readonly` INTEGER, `need_refresh` INTEGER, `remote_source` TEXT, `update_time` INTEGER, `previews` TEXT, `used_to_added` INTEGER, `author` TEXT, `size` INTEGER, `auto_public` INTEGER, `tags` TEXT)";
	}

	@Override
	public final String getInsertStatementQuery() {
		// Leaves id out so SQLite generates it; paired with bindToInsertStatement.
		return "INSERT INTO `pack`(`package_id`,`name`,`cover`,`sticker`,`readonly`,`need_refresh`,`remote_source`,`update_time`,`previews`,`used_to_added`,`author`,`size`,`auto_public`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Lists id explicitly, so the model's rowId becomes the row key; paired with
		// bindToStatement.
		return "INSERT INTO `pack`(`id`,`package_id`,`name`,`cover`,`sticker`,`readonly`,`need_refresh`,`remote_source`,`update_time`,`previews`,`used_to_added`,`author`,`size`,`auto_public`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// SET and WHERE both take rowId, so an update never moves a pack to a different id.
		return "UPDATE `pack` SET `id`=?,`package_id`=?,`name`=?,`cover`=?,`sticker`=?,`readonly`=?,`need_refresh`=?,`remote_source`=?,`update_time`=?,`previews`=?,`used_to_added`=?,`author`=?,`size`=?,`auto_public`=?,`tags`=? WHERE `id`=?";
	}
}
