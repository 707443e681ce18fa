#!/usr/bin/env bash
# Starts the stand-in server and the app in Robolectric, runs the steps given ('step;;step;;...'),
# prints the final screen's texts and toasts and writes its picture (README, "Start").
set -e
cd "$(dirname "$0")"
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true \
  -Dtest.only=**/StartApp.java -Dsteps="${1:-}" -Dpng="${PNG:-$PWD/target/screen.png}" -Dsurefire.useFile=false
