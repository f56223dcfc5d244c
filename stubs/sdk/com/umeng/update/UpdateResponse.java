package com.umeng.update;

// Stands in for Umeng's update answer (the update SDK is not served); there is never an update here.
public class UpdateResponse {
}
