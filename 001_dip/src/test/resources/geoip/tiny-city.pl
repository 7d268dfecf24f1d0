#!/usr/bin/perl
# Writes tiny-city.mmdb, a three-network GeoLite2-City-shaped database for the geoip-update test.
# Needs Debian's libmaxmind-db-writer-perl.  Run: perl tiny-city.pl
use strict;
use MaxMind::DB::Writer::Tree;
my %types = (city => 'map', country => 'map', continent => 'map', location => 'map', names => 'map',
    subdivisions => ['array', 'map'], postal => 'map', geoname_id => 'uint32', iso_code => 'utf8_string',
    code => 'utf8_string', en => 'utf8_string', latitude => 'double', longitude => 'double',
    time_zone => 'utf8_string');
my $tree = MaxMind::DB::Writer::Tree->new(ip_version => 6, record_size => 24,
    database_type => 'GeoLite2-City', languages => ['en'], description => { en => 'tiny test city db' },
    map_key_type_callback => sub { $types{ $_[0] } });
sub city {
    my ($cont, $iso, $country, $region, $city, $postal, $lat, $lon, $tz) = @_;
    return { continent => { code => $cont }, country => { iso_code => $iso, names => { en => $country } },
        subdivisions => [ { names => { en => $region } } ], city => { names => { en => $city } },
        postal => { code => $postal }, location => { latitude => $lat, longitude => $lon, time_zone => $tz } };
}
$tree->insert_network('81.2.69.0/24', city('EU', 'GB', 'United Kingdom', 'England', 'London', 'SW1', 51.5, -0.1, 'Europe/London'));
$tree->insert_network('2.125.160.0/20', city('EU', 'FR', 'France', 'Ile-de-France', 'Paris', '75001', 48.85, 2.35, 'Europe/Paris'));
$tree->insert_network('2600:1900::/28', city('NA', 'US', 'United States', 'Washington', 'Seattle', '98101', 47.6, -122.3, 'America/Los_Angeles'));
open my $fh, '>:raw', 'tiny-city.mmdb' or die;
$tree->write_tree($fh);
