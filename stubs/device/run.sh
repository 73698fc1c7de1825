#!/usr/bin/env bash
# Stands in for an Android device: runs the app under Robolectric and applies the steps given as
# arguments (see example/device/Device.java), e.g.  bash stubs/device/run.sh tap:home_btn_sos
# Screenshots go to target/screens/; the titles and texts on screen are printed.
set -e
cd "$(dirname "$0")/../.."
rm -rf target/screens
mvn -B -q test -Dtest=Device -Dsurefire.failIfNoSpecifiedTests=false -Ddevice.steps="$*" \
  -Dsurefire.printSummary=false | grep -vE '^\[Robolectric\]|^(WARNING|Downloading|Downloaded)|^Intent = .*Matching wrappers' || true
ls target/screens
