/*
 * Stand-in for Realm's RealmConfiguration (io.realm), part of the in-memory object store that
 * replaces Realm here. The name picks the store (one per name, for the life of the process); the
 * schema version and migration settings decide what happens when a store is opened again with a
 * newer version. Nothing is written to disk, so the encryption key only has to match between
 * configurations of the same name.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RealmConfiguration {

    private static final String DEFAULT_REALM_NAME = "default.realm";

    private final File directory;
    private final String name;
    private final byte[] key;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean deleteRealmIfMigrationNeeded;
    private final List<Object> modules;

    private RealmConfiguration(Builder builder) {
        directory = builder.directory;
        name = builder.name;
        key = builder.key;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
        modules = Collections.unmodifiableList(new ArrayList<>(builder.modules));
    }

    String getPath() {
        return new File(directory, name).getAbsolutePath();
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    RealmMigration getMigration() {
        return migration;
    }

    boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    boolean sameKey(RealmConfiguration other) {
        return Arrays.equals(key, other.key);
    }

    public static class Builder {
        private final File directory;
        private String name = DEFAULT_REALM_NAME;
        private byte[] key;
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteRealmIfMigrationNeeded;
        private final List<Object> modules = new ArrayList<>();

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("A non-null Context must be provided");
            }
            directory = context.getFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            name = filename;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            // Only null is rejected here. Realm also requires the key to be 64 bytes long and
            // throws IllegalArgumentException otherwise.
            if (key == null) {
                throw new IllegalArgumentException("A non-null key must be provided");
            }
            this.key = key.clone();
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            modules.clear();
            // Any object is accepted as a module here. Realm throws IllegalArgumentException for
            // an object whose class is not annotated with @RealmModule.
            if (baseModule != null) {
                modules.add(baseModule);
            }
            if (additionalModules != null) {
                for (Object module : additionalModules) {
                    if (module != null) {
                        modules.add(module);
                    }
                }
            }
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
