#!/bin/bash
# Starts the server stand-ins in stubs/server on this machine's loopback, runs the given command, stops them.
# Usage: bash stubs/with-servers.sh mvn -B test
cd "$(dirname "$0")/.." || exit 1
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/server-classpath.txt || exit 1
CP=$(cat target/server-classpath.txt)
mkdir -p target/server-logs
pids=(); ports=()
start() { # name port
  if [ -f "stubs/server/$1.java" ]; then
    java -cp "$CP" "stubs/server/$1.java" "$2" > "target/server-logs/$1.log" 2>&1 &
    pids+=($!); ports+=($2)
  fi
}
start JokesServer 18080
start CollectorServer 18081
start AppLinkingServer 18082
start CrashCollectorServer 18443
trap 'kill ${pids[@]} 2>/dev/null' EXIT
for port in "${ports[@]}"; do
  for i in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.5; done
done
"$@"
