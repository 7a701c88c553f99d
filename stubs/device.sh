#!/usr/bin/env bash
# Stands in for the Android device on this host: the device paths that the app names, and the
# device's aapt and framework-res.apk (Debian's packages, installed when missing). Run as root.
set -e
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
mkdir -p /mnt/sdcard /system/framework
ln -sfn /usr/share/android-framework-res/framework-res.apk /system/framework/framework-res.apk
