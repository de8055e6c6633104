package com.mobile.bizo.tattoolibrary.social;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.content.ContentHelper;

import java.util.List;

final class DownloadTask implements Runnable
{
	private UsersContentDownloadingService service;
	private ContentHelper contentHelper;
    private ConfigDataManager configManager;
    private com.firebase.jobdispatcher.y job;

    DownloadTask(UsersContentDownloadingService service, ContentHelper contentHelper, ConfigDataManager configManager, com.firebase.jobdispatcher.y job)
    {
        this.service = service;
        this.contentHelper = contentHelper;
        this.configManager = configManager;
        this.job = job;
    }

	public final void run()
    {
        boolean localContentUpdated = true;

        int uploadedPhotos;
        try
        {
            uploadedPhotos = service.uploadPendingPhotos();
        }
        catch(Throwable t)
        {
            Log.e("UsersContentDownloadingService", "Error while uploading photos", t);
            uploadedPhotos = 0;
        }
        try
        {
            service.sendPendingLikes();
        }
        catch(Throwable t)
        {
            Log.e("UsersContentDownloadingService", "Error while liking photos", t);
        }
        try
        {
            service.deletePendingPhotos();
        }
        catch(Throwable t)
        {
            Log.e("UsersContentDownloadingService", "Error while deleting photos", t);
        }

        if((uploadedPhotos > 0 || contentHelper.isDownloadDue(service)) && !configManager.isDownloadInProgress())
        {
            configManager.setDownloadInProgress(true);

            try
            {
                String localContentUpdateTime = service.fetchUpdateTime();

                String remoteContentUpdateTime = service.getContentDatabase().getLastUpdateTime();

                List updatedCategories = service.downloadCategories(remoteContentUpdateTime);
                service.getContentDatabase().saveCategories(updatedCategories);

                List updatedPhotos = service.downloadPhotos(remoteContentUpdateTime);
                service.getContentDatabase().savePhotos(updatedPhotos);

                service.getContentDatabase().setLastUpdateTime(localContentUpdateTime);

                Log.i("UsersContentDownloadingService", "Updated photos count: " + updatedPhotos.size() + ", updated categories count: " + updatedCategories.size());
            }
            catch(Throwable t)
            {
                Log.e("UsersContentDownloadingService", "Error while updating photos/categories", t);
                localContentUpdated = false;
            }
            finally
            {
                configManager.setDownloadInProgress(false);
            }
        }
        else
        {
            localContentUpdated = false;
        }

        try
        {
            service.sendPendingReports();
        }
        catch(Throwable t)
        {
            Log.e("UsersContentDownloadingService", "Error while reporting photos", t);
        }

        service.b(this.job, false);

        contentHelper.scheduleNextDownload(service.getApplicationContext(), localContentUpdated);
    }
}
