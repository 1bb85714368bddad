#!/usr/bin/env bash
# The start command. Robolectric (the host) launches the manifest's launcher activity with App as
# the Application; the launch (StartTest) starts the backend stand-in from stubs/backend on
# 127.0.0.1 with a copy of its data and points the app's API setting at it, lets Home load, and
# saves a picture of the screen. Prints the picture's path.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start
picture=$(pwd)/target/start/home.png
rm -f "$picture"
mvn -B -q test -Dtest=StartTest -Dstart.picture="$picture" >&2
echo "$picture"
