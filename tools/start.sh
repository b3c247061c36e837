#!/bin/sh
# Starts the app as this machine hosts it: the backend stand-in (stubs/backend) on 127.0.0.1, then
# the launcher activity under Robolectric, which saves what the screen shows into target/screen/
# (its visible text, and a PNG). See README.md.
set -e
cd "$(dirname "$0")/.."
mvn -q install -DskipTests
mvn -q -o test -pl app.xml -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
cat target/screen/screen.txt
