/*
 * Opens Realm databases and copies values between plain objects and Realm objects by reflection.
 * setDatabaseId installs a per-id encrypted file as the default Realm configuration, and
 * getDatabase reads through that default, so the id set last decides which file later default
 * instances open. getPublicDatabase opens a separate shared file without changing that default.
 */
package com.eldavik.im.core.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.eldavik.im.core.component.RooGooApplication;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;
import io.realm.RealmModel;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DatabaseUtils {

  private static final String TAG = "DatabaseUtils";
  private static String databaseId = null;

  /**
   * Shared by every per-id configuration; the loop applies steps by number from 1 up to newVersion
   * minus one, so with the schema version 2 set below only step 1 runs.
   */
  private static final RealmMigration migration = new RealmMigration() {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
      RealmSchema schema = realm.getSchema();

      for (long i = 1; i < newVersion; i++) {
        switch ((int) i) {
          case 1:
            schema.get("RealmUserBase").addField("location_str", String.class);
            break;
          case 2:
            schema.get("RealmUserExtra").addRealmListField("pets", schema.get("RealmTag"));
            break;
          default:
            break;
        }
      }
    }
  };

  /**
   * An unchanged id keeps the current default configuration; a new id points every later
   * Realm.getDefaultInstance() at the file named id plus ".realm".
   */
  public static void setDatabaseId(@NonNull String id) {
    if (!id.equals(databaseId)) {
      Log.e(TAG, "setMyDatabaseId() called with: " + "id = [" + id + "]");
      databaseId = id;
      RealmConfiguration.Builder config = new RealmConfiguration.Builder(RooGooApplication.getInstance())
          .name(databaseId + ".realm")
          .encryptionKey("DATABASE_ENCRYPTION_KEY_PLACEHOLDER".getBytes())
          .schemaVersion(2L)
          .modules(Realm.getDefaultModule())
          .migration(migration);
      config.deleteRealmIfMigrationNeeded();
      Realm.setDefaultConfiguration(config.build());
    }
  }

  public static Realm getDatabase(@NonNull String id) {
    setDatabaseId(id);
    return Realm.getDefaultInstance();
  }

  /**
   * Each call builds its own configuration and passes it straight to Realm.getInstance, so the
   * default chosen by setDatabaseId stays as it was.
   */
  public static Realm getPublicDatabase() {
    Realm realm = Realm.getInstance(
        new RealmConfiguration.Builder(RooGooApplication.getInstance())
            .name("public.realm")
            .schemaVersion(3L)
            .migration(new RealmMigration() {
              @Override
              public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                // the public database has no migration steps
              }
            })
            .deleteRealmIfMigrationNeeded()
            .build());

    return realm;
  }

  /**
   * Commits a pending transaction and cancels it instead if the commit throws; a null realm or one
   * with no open transaction is left as is.
   */
  public static void closeRealm(Realm realm) {
    if (realm != null) {
      if (realm.isInTransaction())
        try {
          realm.commitTransaction();
        } catch (Exception e) {
          realm.cancelTransaction();
        }
    }
  }

  /**
   * Only fields declared on fromObj's own class are read, not inherited ones.
   */
  public static void copyToRealmObject(RealmModel realmObj, Object fromObj) {
    if (realmObj != null && fromObj != null) {
      Field[] fields = fromObj.getClass().getDeclaredFields();
      if (fields != null && fields.length != 0) {
        copyFieldsToRealmObject(realmObj, fromObj, fields);
      }
    }
  }

  public static void copyFieldsToRealmObject(RealmModel realmObj, Object fromObj, Field[] fields) {
    if (realmObj != null && fromObj != null && fields != null) {
      Field[] fieldArray = fields;
      int length = fields.length;

      for (int i = 0; i < length; ++i) {
        Field field = fieldArray[i];

        try {
          // For a field named "title" this looks up a public setTitle taking exactly the field's
          // type; any lookup, access or invoke failure skips just that field.
          String setterName = buildAccessorName("set", field.getName());
          Method setMethod = realmObj.getClass().getMethod(setterName, new Class[]{field.getType()});
          field.setAccessible(true);
          setMethod.invoke(realmObj, new Object[]{field.get(fromObj)});
        } catch (Exception ignored) {
        }
      }

    }
  }

  public static void copyFieldsFromRealmObject(Object toObj, RealmModel realmObj, Field[] fields) {
    if (toObj != null && realmObj != null && fields != null) {
      Field[] fieldArray = fields;
      int length = fields.length;

      for (int i = 0; i < length; ++i) {
        Field field = fieldArray[i];

        try {
          String getterName = buildAccessorName("get", field.getName());
          // Reads through the public no-argument getter, e.g. getTitle for "title"; any failure,
          // including a field that set may not write, leaves that field of toObj unchanged.
          Method getMethod = realmObj.getClass().getMethod(getterName, new Class[0]);
          field.set(toObj, getMethod.invoke(realmObj, new Object[0]));
        } catch (Exception ignored) {
        }
      }

    }
  }

  /**
   * "set" with "count" gives "setCount"; a null or empty name yields the prefix alone.
   */
  static String buildAccessorName(String prefix, String fieldName) {
    return fieldName != null && fieldName.length() != 0 ? prefix + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1) : prefix;
  }

  /**
   * Runtime exceptions from close are rethrown, while checked ones such as IOException are
   * dropped.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception ignored) {
    }

  }
}
