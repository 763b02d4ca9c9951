/*
 * Loads school names from the bundled schools.txt asset into the public Realm database, replacing
 * any rows already there. doWork empties the RealmSchoolName table inside a transaction, parses
 * the asset as a JSON array of name pairs and inserts one row per pair. It then reports FINISH or
 * ERROR. isCompleted adds a row-count check to the stored completion mark, so the task runs again
 * if the table is short.
 */
package com.eldavik.im.core.fix.task;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import com.eldavik.im.core.fix.TaskStore;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmSchoolName;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 内部数据库中存入初始学校数据
 */

@TaskInfo(taskId = 3,minVersion = 1)
public class InitialSchoolTask extends Task {
    @Override
    public void doWork() {
        //初始化,插入数据库
        Realm realm = DatabaseUtils.getPublicDatabase();

        //确认一遍数据库中没有数据
        realm.beginTransaction();
        // Emptying the table first means a rerun after a partial load starts clean instead of
        // adding duplicate rows.
        realm.delete(RealmSchoolName.class);

        AssetManager assetManager = context.getAssets();//资源文件
        try {
            InputStream ims = assetManager.open("schools.txt");
            InputStreamReader reader = new InputStreamReader(ims);
            StringBuilder txtBuilder = new StringBuilder();
            // The asset is read in chunks of 102400 chars until read returns -1 at the end of the
            // stream.
            char[] buffer = new char[100 * 1024];
            int len;
            while ((len = reader.read(buffer)) > 0) {
                txtBuilder.append(buffer, 0, len);
            }
            JSONArray job = new JSONArray(txtBuilder.toString());
            List<RealmSchoolName> list = new ArrayList<>();
            for (int i = 0; i < job.length(); i++) {
                JSONArray smallArr = job.getJSONArray(i);
                // Each entry is a [Chinese name, English name] array; a missing element becomes null.
                String cnName = smallArr.optString(0, null);
                String enName = smallArr.optString(1, null);

                // Ids are 1-based in file order, so the first pair gets id 1 and the tenth gets id
                // 10.
                list.add(new RealmSchoolName(i + 1, cnName, enName));
            }

            realm.copyToRealm(list);
            TaggedLogger.getInstance().debug("InitialSchoolTask", "task finished");
            // reportStatus calls the service listener synchronously, so completion is recorded and
            // the permit is handed back before the finally block closes the Realm.
            reportStatus(TaskStatus.STATUS_CODE_FINISH);
        } catch (IOException e) {
            TaggedLogger.getInstance().warnWithThrowable("InitialSchoolTask", "task error", e);
            // An ERROR leaves the completion mark unset, so the service tries the task again on
            // its next start.
            reportStatus(TaskStatus.STATUS_CODE_ERROR);
        } catch (JSONException e) {
            TaggedLogger.getInstance().warnWithThrowable("InitialSchoolTask", "task error", e);
            reportStatus(TaskStatus.STATUS_CODE_ERROR);
        } finally {
            DatabaseUtils.closeRealm(realm);
            realm.close();
        }

    }

    @Override
    public boolean isCompleted(@NonNull TaskStore store) {
        boolean completed = super.isCompleted(store);
        Realm realm = DatabaseUtils.getPublicDatabase();
        // 数据库中学校数量足够时才算完成
        boolean hasAllSchools = realm.where(RealmSchoolName.class).count() >= 11690L;
        realm.close();
        return completed && hasAllSchools;
    }
}
