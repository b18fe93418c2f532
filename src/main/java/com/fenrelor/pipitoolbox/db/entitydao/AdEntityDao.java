package com.fenrelor.pipitoolbox.db.entitydao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrelor.pipitoolbox.entities.AdEntity;

import feature.main.app.data.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
* DAO for table "ad_entity".
*/
public class AdEntityDao extends AbstractDao<AdEntity, Long> {

    /**
     * Table name used in the CREATE and DROP statements below; those statements repeat it as a
     * literal, so renaming means editing all three places.
     */
    public static final String TABLENAME = "ad_entity";

    public AdEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /**
     * Column order here must match the bind indexes in both bindValues (1-based, so column k binds at
     * k+1), the cursor offsets in readEntity, and the ordinals in Properties. Reordering any one of them
     * without the others shifts every value into the wrong column.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ad_entity\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"NEED_HOME_BANNER\" INTEGER," + // 1: needHomeBanner
                "\"NEED_OPEN_AD\" INTEGER," + // 2: needOpenAd
                "\"SHOW_AUDIO_TIME\" INTEGER," + // 3: showAudioTime
                "\"SHOW_APP_FIRST_OPEN_ADS\" INTEGER," + // 4: showAppFirstOpenAds
                "\"BANNER_RELOAD_TIME\" INTEGER," + // 5: bannerReloadTime
                "\"BACKGROUND_TIME_INTERVAL\" INTEGER," + // 6: backgroundTimeInterval
                "\"APP_FULL_SCREEN_AD_TIME_INTERVAL\" INTEGER," + // 7: appFullScreenAdTimeInterval
                "\"FULL_ADS_KEYS\" TEXT UNIQUE ," + // 8: fullAdsKeys
                "\"REWARD_ADS_KEYS\" TEXT," + // 9: rewardAdsKeys
                "\"BANNER_ADS_KEYS\" TEXT," + // 10: bannerAdsKeys
                "\"OPEN_ADS_KEYS\" TEXT);"); // 11: openAdsKeys
    }

    /**
     * ifExists false makes dropping a missing table an SQL error; pass true when the table may not
     * exist yet.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ad_entity\"";
        db.execSQL(sql);
    }

    /** Binds the entity's columns to an Android statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdEntity entity) {
        // The statement is reused between rows, and null fields below are skipped rather than
        // bound. Clearing first makes each skipped index NULL; without it a null field would keep
        // the previous row's value.
        stmt.clearBindings();
        // The id is bound unconditionally as a primitive, so this table never leaves _id for
        // SQLite to assign through a NULL bind.
        stmt.bindLong(1, entity.getId());
 
        Boolean needHomeBanner = entity.getNeedHomeBanner();
        if (needHomeBanner != null) {
            // Booleans are stored as 1 or 0. A null Boolean leaves the column NULL, which readEntity reads
            // back as null, so the three states survive a round trip.
            stmt.bindLong(2, needHomeBanner ? 1L: 0L);
        }
 
        Boolean needOpenAd = entity.getNeedOpenAd();
        if (needOpenAd != null) {
            stmt.bindLong(3, needOpenAd ? 1L: 0L);
        }
 
        Boolean showAudioTime = entity.getShowAudioTime();
        if (showAudioTime != null) {
            stmt.bindLong(4, showAudioTime ? 1L: 0L);
        }
 
        Integer showAppFirstOpenAds = entity.getShowAppFirstOpenAds();
        if (showAppFirstOpenAds != null) {
            // Integer is widened to long for binding. A null Integer stays SQL NULL rather than 0.
            stmt.bindLong(5, showAppFirstOpenAds);
        }
 
        Integer bannerReloadTime = entity.getBannerReloadTime();
        if (bannerReloadTime != null) {
            stmt.bindLong(6, bannerReloadTime);
        }
 
        Integer backgroundTimeInterval = entity.getBackgroundTimeInterval();
        if (backgroundTimeInterval != null) {
            stmt.bindLong(7, backgroundTimeInterval);
        }
 
        Integer appFullScreenAdTimeInterval = entity.getAppFullScreenAdTimeInterval();
        if (appFullScreenAdTimeInterval != null) {
            stmt.bindLong(8, appFullScreenAdTimeInterval);
        }
 
        String fullAdsKeys = entity.getFullAdsKeys();
        if (fullAdsKeys != null) {
            stmt.bindString(9, fullAdsKeys);
        }
 
        String rewardAdsKeys = entity.getRewardAdsKeys();
        if (rewardAdsKeys != null) {
            stmt.bindString(10, rewardAdsKeys);
        }
 
        String bannerAdsKeys = entity.getBannerAdsKeys();
        if (bannerAdsKeys != null) {
            stmt.bindString(11, bannerAdsKeys);
        }
 
        String openAdsKeys = entity.getOpenAdsKeys();
        if (openAdsKeys != null) {
            stmt.bindString(12, openAdsKeys);
        }
    }

    /** Binds the entity's columns to a wrapped database statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AdEntity entity) {
        // Same role as clearBindings in the SQLiteStatement bindValues. This method must keep exactly the
        // same index-to-field mapping as that one, because either one may be used to write a row.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Boolean needHomeBanner = entity.getNeedHomeBanner();
        if (needHomeBanner != null) {
            stmt.bindLong(2, needHomeBanner ? 1L: 0L);
        }
 
        Boolean needOpenAd = entity.getNeedOpenAd();
        if (needOpenAd != null) {
            stmt.bindLong(3, needOpenAd ? 1L: 0L);
        }
 
        Boolean showAudioTime = entity.getShowAudioTime();
        if (showAudioTime != null) {
            stmt.bindLong(4, showAudioTime ? 1L: 0L);
        }
 
        Integer showAppFirstOpenAds = entity.getShowAppFirstOpenAds();
        if (showAppFirstOpenAds != null) {
            stmt.bindLong(5, showAppFirstOpenAds);
        }
 
        Integer bannerReloadTime = entity.getBannerReloadTime();
        if (bannerReloadTime != null) {
            stmt.bindLong(6, bannerReloadTime);
        }
 
        Integer backgroundTimeInterval = entity.getBackgroundTimeInterval();
        if (backgroundTimeInterval != null) {
            stmt.bindLong(7, backgroundTimeInterval);
        }
 
        Integer appFullScreenAdTimeInterval = entity.getAppFullScreenAdTimeInterval();
        if (appFullScreenAdTimeInterval != null) {
            stmt.bindLong(8, appFullScreenAdTimeInterval);
        }
 
        String fullAdsKeys = entity.getFullAdsKeys();
        if (fullAdsKeys != null) {
            stmt.bindString(9, fullAdsKeys);
        }
 
        String rewardAdsKeys = entity.getRewardAdsKeys();
        if (rewardAdsKeys != null) {
            stmt.bindString(10, rewardAdsKeys);
        }
 
        String bannerAdsKeys = entity.getBannerAdsKeys();
        if (bannerAdsKeys != null) {
            stmt.bindString(11, bannerAdsKeys);
        }
 
        String openAdsKeys = entity.getOpenAdsKeys();
        if (openAdsKeys != null) {
            stmt.bindString(12, openAdsKeys);
        }
    }

    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Long getKey(AdEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Reads a new entity from the cursor row, starting at the given column offset. */
    @Override
    public AdEntity readEntity(Cursor cursor, int offset) {
        // Cursor offsets are 0-based from offset, so the SQL bind index k corresponds to offset +
        // k - 1 here.
        AdEntity entity = new AdEntity(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // needHomeBanner
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // needOpenAd
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // showAudioTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // showAppFirstOpenAds
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // bannerReloadTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // backgroundTimeInterval
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // appFullScreenAdTimeInterval
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fullAdsKeys
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // rewardAdsKeys
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bannerAdsKeys
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // openAdsKeys
        );
        return entity;
    }
    
    /** Reads the primary key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, unlike the nullable fields; this matches the NOT NULL _id and the
        // primitive long key in Properties.Id.
        return cursor.getLong(offset + 0);
    }    
    
    /** Reads the cursor row into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, AdEntity entity, int offset) {
        AdEntity read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setNeedHomeBanner(read.getNeedHomeBanner());
        entity.setNeedOpenAd(read.getNeedOpenAd());
        entity.setShowAudioTime(read.getShowAudioTime());
        entity.setShowAppFirstOpenAds(read.getShowAppFirstOpenAds());
        entity.setBannerReloadTime(read.getBannerReloadTime());
        entity.setBackgroundTimeInterval(read.getBackgroundTimeInterval());
        entity.setAppFullScreenAdTimeInterval(read.getAppFullScreenAdTimeInterval());
        entity.setFullAdsKeys(read.getFullAdsKeys());
        entity.setRewardAdsKeys(read.getRewardAdsKeys());
        entity.setBannerAdsKeys(read.getBannerAdsKeys());
        entity.setOpenAdsKeys(read.getOpenAdsKeys());
    }

    @Override
    public boolean hasKey(AdEntity entity) {
        return true;
    }

    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(AdEntity entity, long rowId) {
        // Overwrites any id the entity held before, so after insert the entity carries the row id
        // SQLite actually used.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Entities of this table can be updated. */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity AdEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal must equal the column's position in createTable.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property NeedHomeBanner = new Property(1, Boolean.class, "needHomeBanner", false, "NEED_HOME_BANNER");
        public final static Property NeedOpenAd = new Property(2, Boolean.class, "needOpenAd", false, "NEED_OPEN_AD");
        public final static Property ShowAudioTime = new Property(3, Boolean.class, "showAudioTime", false, "SHOW_AUDIO_TIME");
        public final static Property ShowAppFirstOpenAds = new Property(4, Integer.class, "showAppFirstOpenAds", false, "SHOW_APP_FIRST_OPEN_ADS");
        public final static Property BannerReloadTime = new Property(5, Integer.class, "bannerReloadTime", false, "BANNER_RELOAD_TIME");
        public final static Property BackgroundTimeInterval = new Property(6, Integer.class, "backgroundTimeInterval", false, "BACKGROUND_TIME_INTERVAL");
        public final static Property AppFullScreenAdTimeInterval = new Property(7, Integer.class, "appFullScreenAdTimeInterval", false, "APP_FULL_SCREEN_AD_TIME_INTERVAL");
        public final static Property FullAdsKeys = new Property(8, String.class, "fullAdsKeys", false, "FULL_ADS_KEYS");
        public final static Property RewardAdsKeys = new Property(9, String.class, "rewardAdsKeys", false, "REWARD_ADS_KEYS");
        public final static Property BannerAdsKeys = new Property(10, String.class, "bannerAdsKeys", false, "BANNER_ADS_KEYS");
        public final static Property OpenAdsKeys = new Property(11, String.class, "openAdsKeys", false, "OPEN_ADS_KEYS");
    }

}
