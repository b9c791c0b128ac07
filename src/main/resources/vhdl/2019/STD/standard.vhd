-- Placeholder for the VHDL-2019 STD library sources.
package standard is
end package standard;
