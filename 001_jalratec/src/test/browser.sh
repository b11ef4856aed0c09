#!/bin/sh
# Stands in for the user's browser in the tests: notes the address it is asked to open.
echo "$1" > target/browser-url
