#!/usr/bin/env bash
# Makes what the cloud stand-in and the app's JVM need, under target/cloud (nothing is committed):
#   standin.p12   the stand-in's key for service.example (CloudStandIn's first argument)
#   trust.p12     a trust store holding only its certificate (-Djavax.net.ssl.trustStore)
#   hosts         "127.0.0.1 service.example" (-Djdk.net.hosts.file)
# Both stores use the password "standin". Run from the project folder; an existing key is kept.
set -euo pipefail
dir=target/cloud
pass=standin
mkdir -p "$dir"
if [ ! -f "$dir/standin.p12" ] || [ ! -f "$dir/trust.p12" ]; then
  rm -f "$dir/standin.p12" "$dir/trust.p12" "$dir/standin.crt"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=service.example -ext SAN=dns:service.example \
    -storetype PKCS12 -keystore "$dir/standin.p12" -storepass "$pass" -keypass "$pass" -noprompt
  keytool -exportcert -rfc -alias standin -keystore "$dir/standin.p12" -storepass "$pass" -file "$dir/standin.crt"
  keytool -importcert -alias standin -file "$dir/standin.crt" -storetype PKCS12 \
    -keystore "$dir/trust.p12" -storepass "$pass" -noprompt
fi
# The machine's own name stays resolvable too, for code that looks it up.
printf '127.0.0.1 service.example\n127.0.0.1 localhost\n127.0.0.1 %s\n' "$(hostname)" > "$dir/hosts"
