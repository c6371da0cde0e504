#!/bin/sh
# Builds the native stand-ins under stubs/native into target/native (on java.library.path for tests and the start).
set -e
out="$1/native"; mkdir -p "$out"
jh="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
cc() { name=$1; shift; gcc -O2 -I"$jh/include" -I"$jh/include/linux" -shared -fPIC -o "$out/lib$name.so" "$@"; }
cc FosSdkJni stubs/native/FosSdkJni/FosSdkJni.c
cc bsdiff stubs/native/bsdiff/bspatch.c -lbz2
